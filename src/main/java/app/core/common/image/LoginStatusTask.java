package app.core.common.image;

import android.content.Context;
import android.os.AsyncTask;

import com.talreria.dominator.Application;

/**
 * Tells whether a player is logged in: true when the session holds a profile with user details,
 * the same check HomeActivity makes before it shows the lobby.
 */
public class LoginStatusTask extends AsyncTask<Context, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Context... contexts) {
        return Application.profile != null && Application.profile.userDetails != null;
    }
}
