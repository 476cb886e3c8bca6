/* Part of the game server stand-in (see GameServer): the endpoints of the battle jobs. */
package gameserver;

class BattleRoutes {
    static void register(GameServer server) {
    }
}
