/* Part of the game server stand-in (see GameServer): the endpoints of the practice jobs. */
package gameserver;

class PracticeRoutes {
    static void register(GameServer server) {
    }
}
