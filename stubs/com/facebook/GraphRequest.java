// Stand-in for the Facebook SDK com.facebook.GraphRequest: answers /me and /{id}/picture for the account of
// the access token (the one the Facebook Login stand-in signed in) on the main thread. The account's id and
// names come from its e-mail address ("jane.doe@..." is Jane Doe); it has no picture of its own.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the access token without a network. The parameters set are stored but never read,
 * so /me always returns id, email, names and a silhouette picture, where the Graph API returns
 * only the requested fields. executeAsync returns nothing here; the SDK returns a
 * GraphRequestAsyncTask.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired())
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            JSONObject picture = new JSONObject().put("data", new JSONObject().put("is_silhouette", true));
            if (path.equals("me")) {
                String[] names = accessToken.getEmail().split("@")[0].split("[._]", 2);
                JSONObject me = new JSONObject()
                        .put("id", accessToken.getUserId())
                        .put("email", accessToken.getEmail())
                        .put("first_name", capitalize(names[0]))
                        .put("last_name", names.length > 1 ? capitalize(names[1]) : "")
                        .put("picture", picture);
                return new GraphResponse(me, null);
            }
            if (path.startsWith(accessToken.getUserId() + "/picture"))
                return new GraphResponse(picture, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError("Unknown path components: /" + path));
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
