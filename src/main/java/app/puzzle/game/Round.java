/*
 * Describes one round: the sign of type picks ascending (positive) or descending order, matrix
 * holds nine cell values with 0 for an empty cell, and solution is the expected tap order, which
 * the game sets.
 */
package app.puzzle.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Round {
    @SerializedName("type")
    public Integer type;
    @SerializedName("matrix")
    public ArrayList<Integer> matrix;
    public ArrayList<Integer> solution;

    public Round() {
    }

    public Round(Integer type, ArrayList<Integer> matrix, ArrayList<Integer> solution) {
        this.type = type;
        this.matrix = matrix;
        this.solution = solution;
    }
}
