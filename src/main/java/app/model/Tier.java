/*
 * A named grade tier with its minimum point threshold and image, read from JSON; minimumPoints is
 * boxed, so an absent key leaves it null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Tier {
    @SerializedName("name")
    public String name;

    @SerializedName("minimum_points")
    public Integer minimumPoints;

    @SerializedName("image")
    public String image;

    public String getImage() {
        return image;
    }

    public Integer getMinimumPoints() {
        return minimumPoints;
    }

    public String getName() {
        return name;
    }
}
