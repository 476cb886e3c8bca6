// Stand-in for Google Sign-In (play-services-auth) com.google.android.gms.auth.api.signin.GoogleSignInAccount:
// the account of an e-mail address, with an id and names derived from it ("jane.doe@..." is Jane Doe)
// and no photo. The id token is there only when the sign-in options asked for one.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String id;
    private final String givenName;
    private final String familyName;
    private final String idToken;

    GoogleSignInAccount(String email, boolean withIdToken) {
        this.email = email;
        this.id = Integer.toUnsignedString(email.toLowerCase().hashCode());
        String[] parts = email.split("@")[0].split("[._]", 2);
        this.givenName = capitalize(parts[0]);
        this.familyName = parts.length > 1 ? capitalize(parts[1]) : "";
        this.idToken = withIdToken ? "google-id-token-" + id : null;
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getIdToken() {
        return idToken;
    }
}
