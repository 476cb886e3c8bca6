/*
 * Gson-mapped key for one server question; in mode 1, answer is compared with the clicked option's
 * parsed value.
 */
package app.quiz.game;

import com.google.gson.annotations.SerializedName;

public class AnswerKey {

    @SerializedName("option_idx")
    public String optionIndex;

    @SerializedName("answer")
    public int answer;

    public AnswerKey() {

    }
}
