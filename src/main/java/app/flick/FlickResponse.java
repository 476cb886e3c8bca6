/*
 * Records one answer to an arrow for Gson under the short keys r and rt, so an entry reads
 * {"r":1,"rt":1200}.
 */
package app.flick;

import com.google.gson.annotations.SerializedName;

public class FlickResponse {

    //1-Correct 0--Incorrect
    @SerializedName("r")
    public int response;

    //Response Time
    @SerializedName("rt")
    public int responseTime;

    public FlickResponse() {
    }

    public FlickResponse(int response, int responseTime) {
        this.response = response;
        this.responseTime = responseTime;
    }
}
