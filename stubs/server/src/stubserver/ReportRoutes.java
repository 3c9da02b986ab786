/*
 * Stand-in routes for reports and executive views (H1-H4).
 */
package stubserver;

public class ReportRoutes {

    static void register(SchoolServer server) {
    }
}
