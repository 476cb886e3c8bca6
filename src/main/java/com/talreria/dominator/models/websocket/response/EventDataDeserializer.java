/*
 * Turns one table event object from the websocket into a TableEventData by copying each known key
 * into its setter. Every key is optional: an absent key leaves its setter uncalled, so that field
 * keeps whatever TableEventData starts with. Scalars are read directly. Lists and nested objects
 * go back through the Gson context, so any adapters registered for those types are used.
 */
package com.talreria.dominator.models.websocket.response;

import app.battle.model.GameDict;
import app.battle.model.TableEventData;
import app.battle.model.PlayerInfo;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EventDataDeserializer implements JsonDeserializer<TableEventData> {
    @Override
    public TableEventData deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context
    ) {
        final TableEventData data = new TableEventData();
        // getAsJsonObject throws IllegalStateException when the event is not a JSON object, such
        // as an array or a primitive.
        JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.has("err")) {
            // Gson's get returns null only when the key is absent; a key present with a JSON null
            // value gives a JsonNull element, not a Java null.
            if (jsonObject.get("err") != null) {
                data.setError(jsonObject.get("err").getAsString());
            }
        }

        if (jsonObject.has("table_id")) {
            if (jsonObject.get("table_id") != null) {
                data.setTableId(jsonObject.get("table_id").getAsString());
            }
        }
        if (jsonObject.has("lobby_id")) {
            if (jsonObject.get("lobby_id") != null) {
                data.setLobbyId(jsonObject.get("lobby_id").getAsString());
            }
        }
        // Here the null check alone takes the place of has(), since get returns null for an absent
        // key.
        if (jsonObject.get("num_of_games") != null) {
            data.setNumOfGames(jsonObject.get("num_of_games").getAsInt());
        }
        if (jsonObject.has("games_played")) {
            if (jsonObject.get("games_played") != null) {
                // The anonymous TypeToken subclass keeps the ArrayList<String> element type that
                // erasure would drop, so the context builds a list of strings.
                Type type = new TypeToken<ArrayList<String>>() {}.getType();
                data.setGamesPlayed(context.deserialize(jsonObject.get("games_played"), type));
            }
        }
        if (jsonObject.get("seats") != null) {
            data.setSeats(jsonObject.get("seats").getAsInt());
        }
        if (jsonObject.has("players_joined")) {
            if (jsonObject.get("players_joined") != null) {
                Type type = new TypeToken<ArrayList<PlayerInfo>>() {}.getType();
                data.setPlayersJoined(context.deserialize(jsonObject.get("players_joined"), type));
            }
        }
        if (jsonObject.get("player_disconnect_time") != null) {
            data.setPlayerDisconnectTime(jsonObject.get("player_disconnect_time").getAsInt());
        }

        if (jsonObject.get("start_game") != null) {
            data.setStartGame(jsonObject.get("start_game").getAsBoolean());
        }
        if (jsonObject.get("level_end") != null) {
            data.setLevelEnd(jsonObject.get("level_end").getAsBoolean());
        }
        if (jsonObject.get("game_end") != null) {
            data.setGameEnd(jsonObject.get("game_end").getAsBoolean());
        }
        if (jsonObject.get("game_synced") != null) {
            data.setGameSynced(jsonObject.get("game_synced").getAsBoolean());
        }
        // game_int_res takes priority: when that key exists, new_game is never read, even if
        // game_int_res is null. For example, {"game_int_res": null, "new_game": {...}} leaves the
        // game result unset.
        if (jsonObject.has("game_int_res")) {
            if (
                    jsonObject.get("game_int_res") != null
                            && !jsonObject.get("game_int_res").isJsonNull()
            ) {
                data.setGameResult(context.deserialize(
                        jsonObject.get("game_int_res"),
                        GameDict.class
                ));
            }
        } else if (jsonObject.has("new_game")) {
            if (jsonObject.get("new_game") != null && !jsonObject.get("new_game").isJsonNull()) {
                data.setGameResult(context.deserialize(
                        jsonObject.get("new_game"),
                        GameDict.class
                ));
            }
        }
        // this_player is skipped both when it is missing and when it is an explicit null, so the
        // current player stays unset.
        if (jsonObject.get("this_player") != null && !jsonObject.get("this_player").isJsonNull()) {
            data.setThisPlayer(context.deserialize(
                    jsonObject.get("this_player"),
                    PlayerInfo.class
            ));
        }
        // The key winner is read as a list of PlayerInfo, the same element type used for
        // players_joined and leaderboard.
        if (jsonObject.has("winner")) {
            if (jsonObject.get("winner") != null) {
                Type type = new TypeToken<ArrayList<PlayerInfo>>() {}.getType();
                data.setWinners(context.deserialize(jsonObject.get("winner"), type));
            }
        }

        if (jsonObject.has("leaderboard")) {
            if (jsonObject.get("leaderboard") != null) {
                Type type = new TypeToken<ArrayList<PlayerInfo>>() {}.getType();
                data.setLeaderboard(context.deserialize(jsonObject.get("leaderboard"), type));
            }
        }
        return data;
    }
}
