/* Part of the game server stand-in (see GameServer): the endpoints of the wallet jobs. */
package gameserver;

class WalletRoutes {
    static void register(GameServer server) {
    }
}
