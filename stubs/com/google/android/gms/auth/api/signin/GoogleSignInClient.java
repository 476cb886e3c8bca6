// Stand-in for Google Sign-In (play-services-auth) com.google.android.gms.auth.api.signin.GoogleSignInClient.
// No sign-in screen is shown: the intent is only recorded by the host, and whatever hands a result back to
// onActivityResult stands for the user; GoogleSignIn.getSignedInAccountFromIntent then gives the account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        GoogleSignIn.requestedServerClientId = options.serverClientId;
        intent.setPackage(context.getPackageName());
        if (options.serverClientId != null)
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return Tasks.forResult(null);
    }
}
