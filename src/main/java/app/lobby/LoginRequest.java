/*
 * Builds a login body for Gson, with three constructors that fill different subsets of fields and
 * leave the rest null.
 */
package app.lobby;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("email") public String email;
    @SerializedName("id") public String userId;
    @SerializedName("first_name") public String firstName;
    @SerializedName("last_name") public String lastName;
    @SerializedName("image_url") public String imageUrl;
    @SerializedName("password") public String password;
    @SerializedName("token") public String token;
    @SerializedName("login_type") public String loginType;

    public LoginRequest() {
    }

    /**
     * Sets only email and password; userId, names, imageUrl, token and loginType stay null.
     */
    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /**
     * Fills the profile fields but no password, token or loginType.
     */
    public LoginRequest(String email, String userId, String firstName, String lastName, String imageUrl) {
        this.email = email;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.imageUrl = imageUrl;
    }
}
