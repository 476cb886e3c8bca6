/*
 * Parses the secondary game payload for the SMPCT and OP codes into a GameOtherJson, picking the
 * target field and the element type from game_type. Input that is not a JSON object gives null
 * instead of an object. An object without game_type or data gives a GameOtherJson with nothing
 * set.
 */
package com.talreria.dominator.models.websocket.response;

import app.battle.model.GameOtherJson;
import app.quiz.game.AnswerKey;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GameOtherJsonDeserializer implements JsonDeserializer<GameOtherJson> {

    @Override
    public GameOtherJson deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context
    ) {
        if(json != null && json instanceof JsonObject) {
            final GameOtherJson gameOtherJson = new GameOtherJson();
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("game_type") && jsonObject.has("data")) {
                gameOtherJson.gameType = jsonObject.get("game_type").getAsString();

                if (jsonObject.get("data") != null) {
                    // Only SMPCT and OP are handled, and any other code keeps just gameType.
                    // GameJsonDeserializer maps these same codes to different fields and types.
                    switch (gameOtherJson.gameType) {
                        case "SMPCT":
                            Type type2 = new TypeToken<ArrayList<AnswerKey>>() {
                            }.getType();

                            gameOtherJson.boardCells = context.deserialize(
                                    jsonObject.get("data"),
                                    type2
                            );
                            break;

                        case "OP":
                            // Gson reads each Character from a one-character JSON string; for
                            // example, ["+","-"] gives the symbols '+' and '-'.
                            Type type3 = new TypeToken<ArrayList<Character>>() {
                            }.getType();
                            gameOtherJson.symbols = context.deserialize(
                                    jsonObject.get("data"),
                                    type3
                            );
                            break;
                    }
                }
            }

            return gameOtherJson;
        }
        return null;
    }
}
