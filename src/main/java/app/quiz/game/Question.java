/*
 * Holds one quiz item: its text, its integer choices, and the correct value as a string compared
 * with the clicked option's text.
 */
package app.quiz.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Question {

    @SerializedName("question")
    public String question;

    @SerializedName("options")
    public ArrayList<Integer> options;

    @SerializedName("answer")
    public String answer;

    public Question(){
        options = new ArrayList<>();
    }
}
