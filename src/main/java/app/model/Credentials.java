/*
 * Pairs an id with a password that Gson writes under the keys "id" and "password"; the getters
 * return the fields exactly as stored.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Credentials {

    @SerializedName("id")
    public String id;

    @SerializedName("password")
    public String password;

    public Credentials(String id, String password) {
        this.id = id;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
