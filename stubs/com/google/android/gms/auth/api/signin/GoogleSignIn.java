// Stand-in for Google Sign-In (play-services-auth) com.google.android.gms.auth.api.signin.GoogleSignIn.
// The signed-in account is the one the system property "signin.google.email" names; its id and names
// are derived from that address. An empty or missing setting means the user cancels the sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    public static final String EMAIL_PROPERTY = "signin.google.email";

    static GoogleSignInAccount lastSignedInAccount;
    /** The server client id of the last sign-in intent; the answer to it carries an id token for it. */
    static String requestedServerClientId;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /**
     * Reads the result of the sign-in intent: no result data means the user left the sign-in.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = System.getProperty(EMAIL_PROPERTY, "");
        if (data == null || email.isEmpty())
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        String serverClientId = data.getStringExtra(GoogleSignInClient.EXTRA_SERVER_CLIENT_ID);
        if (serverClientId == null)
            serverClientId = requestedServerClientId;
        lastSignedInAccount = new GoogleSignInAccount(email, serverClientId != null);
        return Tasks.forResult(lastSignedInAccount);
    }
}
