package game.operations;

import com.google.gson.annotations.SerializedName;

/**
 * Gson writes the chosen operator as "r" and its elapsed time as "rt".
 */
public class Response2 {
    @SerializedName("r")
    public Character character;

    @SerializedName("rt")
    public int responseTime;

    public Response2() {
        super();
    }

    public Response2(Character character, int responseTime) {
        this.character = character;
        this.responseTime = responseTime;
    }
}
