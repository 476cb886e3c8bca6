/* Part of the game server stand-in (see GameServer): the endpoints of the tournament jobs. */
package gameserver;

class TournamentRoutes {
    static void register(GameServer server) {
    }
}
