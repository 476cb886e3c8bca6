/*
 * players has no SerializedName, so Gson reads it from the JSON key players.
 */
package app.model.response;

import app.battle.model.PlayerInfo;
import app.model.ErrorResponse;

import java.util.ArrayList;

public class LobbyPlayersResponse extends ErrorResponse {

    public ArrayList<PlayerInfo> players;

}
