/*
 * Holds one board's size and tiles, either read by Gson from "col", "row" and "matrix" or built
 * directly with a tile list. getTiles returns the same cached list on every later call, so
 * selection changes on its tiles persist.
 */
package app.matching;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Grid {
    @SerializedName("col")
    public int col = 3;

    @SerializedName("row")
    public int row = 2;

    @SerializedName("matrix")
    public ArrayList<Character> matrix;

    public ArrayList<Tile> tiles;

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    // Builds the tile list lazily from the deserialized character matrix.
    public ArrayList<Tile> getTiles() {
        // Tiles given to the constructor or setTiles skip the matrix; if neither is set, the loop
        // throws NullPointerException.
        if (tiles == null) {
            tiles = new ArrayList<>();
            for (Character c : matrix) {
                tiles.add(new Tile(c));
            }
        }
        return tiles;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setTiles(ArrayList<Tile> tiles) {
        this.tiles = tiles;
    }

    public Grid() {

    }

    public Grid(int row, int col, ArrayList<Tile> tiles) {
        this.row = row;
        this.col = col;
        this.tiles = tiles;
    }
}
