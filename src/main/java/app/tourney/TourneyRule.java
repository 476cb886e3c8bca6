/*
 * One tourney rule as text with an image URL.
 */
package app.tourney;

import com.google.gson.annotations.SerializedName;

public class TourneyRule {
    @SerializedName("text") public String text;
    @SerializedName("image_url") public String imageUrl;
}
