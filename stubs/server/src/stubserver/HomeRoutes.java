/*
 * Stand-in routes for home and my information (B1-B11).
 */
package stubserver;

public class HomeRoutes {

    static void register(SchoolServer server) {
    }
}
