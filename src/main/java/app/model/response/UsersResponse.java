/*
 * Reply carrying a list of users, each read from an avatar key and the user__username key. Getters
 * return the fields as decoded, so a missing key yields null.
 */
package app.model.response;

import app.model.ErrorResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UsersResponse extends ErrorResponse {

    @SerializedName("users")
    public ArrayList<User> users;

    public class User {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("user__username")
        public String username;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }
    }

    public ArrayList<User> getUsers() {
        return users;
    }
}
