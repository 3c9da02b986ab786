/*
 * Stand-in routes for homework and news (E1-E9).
 */
package stubserver;

public class HomeworkNewsRoutes {

    static void register(SchoolServer server) {
    }
}
