/*
 * Holds one arrow prompt for Gson: a sign in type and one of four directions, numbered as the
 * comments below give them.
 */
package app.flick;

import com.google.gson.annotations.SerializedName;

public class FlickArrow {

    //1-POS -1-NEG
    @SerializedName("type")
    public int type;

    //direction 1-UP 2-DOWN 3-LEFT 4-RIGHT
    @SerializedName("direction")
    public int direction;

    public FlickArrow() {
    }

    public FlickArrow(int type, int direction) {
        this.type = type;
        this.direction = direction;
    }
}
