/*
 * Parses a game payload whose JSON shape depends on its game_type code. The code is stored as it
 * is and then picks which single list field of GameJson receives the deserialized data array, and
 * with what element type; the other list fields are left untouched. Elements are parsed through
 * the Gson context, so adapters registered for those element types are used. A payload lacking
 * game_type or data comes back as a GameJson with nothing set.
 */
package com.talreria.dominator.models.websocket.response;

import app.battle.model.GameJson;
import concentration.Level;
import app.flick.FlickArrow;
import app.matching.Grid;
import app.puzzle.game.Round;
import app.quiz.game.Question;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GameJsonDeserializer implements JsonDeserializer<GameJson> {

    @Override
    public GameJson deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context
    ) {
        final GameJson gameJson = new GameJson();
        JsonObject jsonObject = json.getAsJsonObject();
        // Both keys are required; if either is missing, not even gameType is set.
        if (jsonObject.has("game_type") && jsonObject.has("data")) {
            gameJson.gameType = jsonObject.get("game_type").getAsString();

            // A present data key always passes this test, since get returns null only for keys
            // that are absent.
            if (jsonObject.get("data") != null) {
                // Codes match case-sensitively, and a code not listed leaves only gameType set.
                // For example, {"game_type":"SORT","data":[3,1,2]} sets scores to [3, 1, 2] and
                // touches no other list field.
                switch (gameJson.gameType) {
                    // HL falls through to the AA branch, so both store integers in data.
                    case "HL":
                    case "AA": // Addition's target numbers
                        Type type1 = new TypeToken<ArrayList<Integer>>() {}.getType();
                        gameJson.data = context.deserialize(
                                jsonObject.get("data"),
                                type1
                        );
                        break;

                    // For OP, the data array holds strings, and they are stored in playerNames
                    // rather than in data.
                    case "OP":
                        Type type9 = new TypeToken<ArrayList<String>>() {}.getType();
                        gameJson.playerNames = context.deserialize(
                                jsonObject.get("data"),
                                type9
                        );
                        break;

                    case "MG":
                        Type type2 = new TypeToken<ArrayList<Grid>>() {}.getType();
                        gameJson.eventList = context.deserialize(
                                jsonObject.get("data"),
                                type2
                        );
                        break;

                    case "CONC":
                        Type type3 = new TypeToken<ArrayList<Level>>() {}.getType();
                        gameJson.statList = context.deserialize(
                                jsonObject.get("data"),
                                type3
                        );
                        break;

                    case "SMPCT":
                        Type type4 = new TypeToken<ArrayList<Question>>() {}.getType();
                        gameJson.turnList = context.deserialize(
                                jsonObject.get("data"),
                                type4
                        );
                        break;

                    case "TTN":
                        Type type5 = new TypeToken<ArrayList<Round>>() {}.getType();
                        gameJson.moveList = context.deserialize(
                                jsonObject.get("data"),
                                type5
                        );
                        break;

                    // The fully qualified app.calc.card.Question is a different type from the
                    // imported app.quiz.game.Question that SMPCT uses.
                    case "CC":
                        Type type6 =
                                new TypeToken<ArrayList<app.calc.card.Question>>() {}.getType();
                        gameJson.actionList = context.deserialize(
                                jsonObject.get("data"),
                                type6
                        );
                        break;

                    // SORT parses the same integer list as HL and AA but stores it in scores, so
                    // readers must look in the field that matches the code.
                    case "SORT":
                        Type type7 = new TypeToken<ArrayList<Integer>>() {}.getType();
                        gameJson.scores = context.deserialize(
                                jsonObject.get("data"),
                                type7
                        );
                        break;

                    case "FTA":
                        Type type8 = new TypeToken<ArrayList<FlickArrow>>() {}.getType();
                        gameJson.ruleList = context.deserialize(
                                jsonObject.get("data"),
                                type8
                        );
                        break;

                }
            }
        }
        return gameJson;
    }
}
