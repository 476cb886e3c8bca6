/*
 * One tap's record: Gson writes the chosen operator as r and the elapsed milliseconds from
 * submitAnswer as rt.
 */
package game.operations;

import com.google.gson.annotations.SerializedName;

public class Response {
    @SerializedName("r")
    public Character character;

    @SerializedName("rt")
    public int responseTime;

    public Response() {
        super();
    }

    public Response(Character character, int responseTime) {
        this.character = character;
        this.responseTime = responseTime;
    }
}
