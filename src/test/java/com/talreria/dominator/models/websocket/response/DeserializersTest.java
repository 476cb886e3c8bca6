/*
 * Parses hand-built "new_game" socket events through a Gson instance that has the three custom
 * deserializers registered, and checks where each game type's data lands. newGame wraps a type's
 * data and optional other data into a full event. It checks that the table id and joined players
 * parse, then returns the inner game info. The tests read the typed list each game type fills.
 * They also show that missing keys or a non-object input leave the values null.
 */
package com.talreria.dominator.models.websocket.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.battle.model.GameInfo;
import app.battle.model.GameJson;
import app.battle.model.GameOtherJson;
import app.battle.model.SocketEvent;
import app.battle.model.TableEventData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/** A server "new_game" event of each game type, parsed the way the battle socket registers the deserializers. */
public class DeserializersTest {

    /**
     * Adapters are registered by type, so every TableEventData, GameJson and GameOtherJson nested
     * in a SocketEvent goes through its custom deserializer.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(TableEventData.class, new EventDataDeserializer())
            .registerTypeAdapter(GameJson.class, new GameJsonDeserializer())
            .registerTypeAdapter(GameOtherJson.class, new GameOtherJsonDeserializer())
            .create();

    private GameInfo newGame(String type, String data, String otherData) {
        // A null otherData writes a JSON null for game_other_json; only the OP and SMPCT cases
        // give other data and read it back.
        String other = otherData == null ? "null"
                : "{\"game_type\":\"" + type + "\",\"data\":" + otherData + "}";
        String json = "{\"event\":\"new_game\",\"event_data\":{\"table_id\":\"t1\",\"num_of_games\":3,"
                + "\"players_joined\":[{\"player_id\":\"p1\"},{\"player_id\":\"p2\"}],"
                + "\"new_game\":{\"game_dict\":{\"game_id\":\"g1\",\"game_type\":\"" + type + "\",\"game_number\":1,"
                + "\"game_json\":{\"game_type\":\"" + type + "\",\"data\":" + data + "},"
                + "\"game_other_json\":" + other + "}}}}";
        SocketEvent event = gson.fromJson(json, SocketEvent.class);
        assertEquals("t1", event.getEventData().getTableId());
        assertEquals(2, event.getEventData().getPlayersJoined().size());
        return event.getEventData().getGameResult().getGameDict();
    }

    @Test
    public void eachGameTypeLandsInTheListItsGameReads() {
        // The same data array lands in a different field depending on game_type; for example,
        // SORT's [1,2] fills scores, so index 1 reads 2.
        assertEquals(Integer.valueOf(7), newGame("HL", "[7,3,9]", null).getGameJson().data.get(0));
        assertEquals(Integer.valueOf(2), newGame("SORT", "[1,2]", null).getGameJson().scores.get(1));
        assertEquals(Integer.valueOf(8), newGame("AA", "[8,5,9]", null).getGameJson().data.get(0));
        assertEquals(4, newGame("MG", "[{\"row\":2,\"col\":2,\"matrix\":[\"A\",\"B\",\"A\",\"B\"]}]", null)
                .getGameJson().eventList.get(0).matrix.size());
        assertEquals(Integer.valueOf(3), newGame("CONC", "[{\"rows\":3,\"cols\":2,\"matrix\":[1,1,2,2,3,3]}]", null)
                .getGameJson().statList.get(0).getRows());
        assertEquals(Integer.valueOf(5), newGame("TTN", "[{\"type\":1,\"matrix\":[5,1,2]}]", null)
                .getGameJson().moveList.get(0).matrix.get(0));
        assertEquals(9, newGame("CC", "[{\"question\":[4,5],\"options\":[9,1],\"answer\":9}]", null)
                .getGameJson().actionList.get(0).getAnswer());
        assertEquals(3, newGame("FTA", "[{\"type\":0,\"direction\":3}]", null).getGameJson().ruleList.get(0).direction);

        GameInfo op = newGame("OP", "[\"2?3=6\"]", "[\"*\",\"+\"]");
        assertEquals("2?3=6", op.getGameJson().playerNames.get(0));
        // OP's other data turns the strings "*" and "+" into Character values.
        assertEquals(Character.valueOf('*'), op.getGameOtherJson().symbols.get(0));

        GameInfo smpct = newGame("SMPCT", "[{\"question\":\"2+2\",\"options\":[3,4],\"answer\":\"4\"}]",
                "[{\"option_idx\":\"1\",\"answer\":4}]");
        assertEquals("2+2", smpct.getGameJson().turnList.get(0).question);
        assertEquals(4, smpct.getGameOtherJson().boardCells.get(0).answer);
    }

    @Test
    public void missingKeysAndUnknownTypesLeaveTheListsUnset() {
        GameJson noData = gson.fromJson("{\"game_type\":\"HL\"}", GameJson.class);
        // Without a data key the deserializer leaves even gameType unset, although game_type is
        // present in the JSON.
        assertNull(noData.gameType);
        // A JSON array where an object is expected parses to null.
        assertNull(gson.fromJson("[1,2]", GameOtherJson.class));
        TableEventData both = gson.fromJson("{\"game_int_res\":null,\"new_game\":{\"game_dict\":{}}}", TableEventData.class);
        // An event with a null game_int_res and an empty game_dict yields no game result.
        assertNull(both.getGameResult());
    }
}
