/*
 * Stand-in routes for shop, top-up and tuition fees (G1-G10).
 */
package stubserver;

public class MoneyRoutes {

    static void register(SchoolServer server) {
    }
}
