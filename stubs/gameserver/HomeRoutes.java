/* Part of the game server stand-in (see GameServer): the endpoints of the home jobs. */
package gameserver;

class HomeRoutes {
    static void register(GameServer server) {
    }
}
