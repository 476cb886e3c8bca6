/*
 * Gathers sign-up details for Gson to serialize; the constructor sets six fields and two getters
 * read back email and password.
 */
package app.lobby;

import com.google.gson.annotations.SerializedName;

public class SignUpRequest {
    @SerializedName("first_name") public String firstName;
    @SerializedName("last_name") public String lastName;
    @SerializedName("username") public String username;
    @SerializedName("phone_number") public String phoneNumber;
    @SerializedName("email") public String email;
    @SerializedName("password") public String password;
    /**
     * The constructor never sets loginType, so it stays null unless assigned directly.
     */
    @SerializedName("login_type") public String loginType;
    /**
     * Starts as an empty string instead of null, so the field is never null unless reassigned.
     */
    @SerializedName("image_url") public String imageUrl = "";

    public SignUpRequest(String firstName, String lastName, String username, String phoneNumber, String email, String password) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.phoneNumber = phoneNumber;
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
