/*
 * Gson reply model for the grades array of Tier entries; grades stays null when the key is absent,
 * and getGrades returns it as is.
 */
package app.model.response;

import app.model.ErrorResponse;
import app.model.Tier;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GradesResponse extends ErrorResponse {

    @SerializedName("grades")
    public ArrayList<Tier> grades = null;

    public ArrayList<Tier> getGrades() {
        return grades;
    }
}
