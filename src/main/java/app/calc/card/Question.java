/*
 * Holds one card as read or written by Gson: the integers shown as the question, the integers
 * offered as options, and the answer as a plain int; both lists stay null until set or filled in.
 */
package app.calc.card;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Question {

    @SerializedName("question")
    public ArrayList<Integer> question = null;
    @SerializedName("options")
    public ArrayList<Integer> options = null;
    @SerializedName("answer")
    public int answer;

    /**
     * Gson can build an instance through this no-argument constructor and then fill the fields by
     * their serialized names.
     */
    public Question() {
    }

    public int getAnswer() {
        return answer;
    }

    public ArrayList<Integer> getOptions() {
        return options;
    }

    public ArrayList<Integer> getQuestion() {
        return question;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setOptions(ArrayList<Integer> options) {
        this.options = options;
    }

    public void setQuestion(ArrayList<Integer> question) {
        this.question = question;
    }

    /**
     * Keeps the given lists by reference, without copying them.
     */
    public Question(ArrayList<Integer> question, ArrayList<Integer> options, int answer) {
        this.question = question;
        this.options = options;
        this.answer = answer;
    }
}
