/*
 * Stand-in routes for leave (F1-F5).
 */
package stubserver;

public class LeaveRoutes {

    static void register(SchoolServer server) {
    }
}
