// Stand-in for the Facebook SDK com.facebook.login.LoginManager (Facebook Login). The signed-in account is
// the one the system property "signin.facebook.email" names, with an id derived from that address; an empty
// or missing setting means the user cancels. The outcome reaches the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    public static final String EMAIL_PROPERTY = "signin.facebook.email";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final String email = System.getProperty(EMAIL_PROPERTY, "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (email.isEmpty()) {
                if (target != null)
                    target.onCancel();
                return;
            }
            String userId = Integer.toUnsignedString(email.toLowerCase().hashCode());
            AccessToken accessToken = new AccessToken("facebook-token-" + userId, userId, email);
            AccessToken.setCurrentAccessToken(accessToken);
            if (target != null)
                target.onSuccess(new LoginResult(accessToken));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
