/*
 * Describes one board as rows, columns and cards. A board is either built locally with its cards
 * passed in, or filled by Gson from rows, cols and a matrix of card values.
 */
package concentration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Level {

    public Level(){
    }

    @SerializedName("rows")
    public Integer rows;
    public Integer getCols() {
        return cols;
    }

    @SerializedName("cols")
    public Integer cols;



    @SerializedName("matrix")
    public ArrayList<Integer> matrix;
    public ArrayList<Integer> getMatrix() {
        return matrix;
    }

    public Integer getRows() {
        return rows;
    }

    /**
     * Builds cards from matrix on the first call and keeps them, so later calls return the same
     * Card objects the adapter and fragment both change; matrix must be set if no cards were
     * given.
     */
    public ArrayList<Card> getCards() {
        if(this.cards == null) {
            this.cards = new ArrayList<>();
            for (Integer val : this.matrix)
                cards.add(new Card(val));
        }
        return this.cards;
    }

    public void setCols(Integer cols) {
        this.cols = cols;
    }

    public void setMatrix(ArrayList<Integer> matrix) {
        this.matrix = matrix;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public ArrayList<Card> cards;

    public Level(int rows, int cols, ArrayList<Card> cards) {
        this.rows = rows;
        this.cols = cols;
        this.cards = cards;
    }
}
