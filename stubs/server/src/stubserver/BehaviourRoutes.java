/*
 * Stand-in routes for behaviour scores (D1-D4).
 */
package stubserver;

public class BehaviourRoutes {

    static void register(SchoolServer server) {
    }
}
