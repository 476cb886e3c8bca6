/* Part of the game server stand-in (see GameServer): the endpoints of the account jobs. */
package gameserver;

class AccountRoutes {
    static void register(GameServer server) {
    }
}
