/*
 * Gson-mapped pair of a question string and its integer answer, serialized under the keys question
 * and answer.
 */
package game.operations;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswer {
    @SerializedName("question")
    public String question;

    @SerializedName("answer")
    public int answer;

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
