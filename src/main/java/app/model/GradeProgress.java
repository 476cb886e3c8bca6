/*
 * Describes a player's current grade, its points threshold and the next grade, as read from JSON.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class GradeProgress {
    @SerializedName("current_grade")
    public String currentGrade;

    @SerializedName("current_grade_image")
    public String currentGradeImage;

    @SerializedName("player_current_points")
    public int playerCurrentPoints;

    @SerializedName("current_grade_points")
    public int currentGradePoints;

    @SerializedName("next_grade_points_needed")
    public int nextGradePointsNeeded;

    @SerializedName("next_grade")
    public String nextGrade;

    /**
     * Subtracts the current threshold from the next one, so 500 needed minus 300 gives 200;
     * playerCurrentPoints is not used.
     */
    public int pointsToNextGrade() {
        return nextGradePointsNeeded - currentGradePoints;
    }
}
