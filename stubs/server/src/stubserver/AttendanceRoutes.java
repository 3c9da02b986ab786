/*
 * Stand-in routes for attendance (C1-C9).
 */
package stubserver;

public class AttendanceRoutes {

    static void register(SchoolServer server) {
    }
}
