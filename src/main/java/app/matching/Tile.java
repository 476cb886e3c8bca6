/*
 * A board tile: its character, serialized as "char", plus a selection flag that starts false. The
 * fragment sets the flag on the first tap and TileAdapter reads it to choose the tile's look.
 */
package app.matching;

import com.google.gson.annotations.SerializedName;

public class Tile {

    @SerializedName("char")
    public Character value;

    public Boolean selected = false;

    public Character getValue() {
        return value;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setValue(Character value) {
        this.value = value;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Tile() {

    }

    public Tile(Character value) {
        this.value = value;
    }
}
