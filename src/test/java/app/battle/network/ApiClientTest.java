/*
 * Checks, against the game server routes, that a Retrofit request from ApiClient carries the
 * package, version, OS and session cookie headers. It also checks that a user lookup parses into
 * ProfileResponse with the signed-in player's username and credits.
 */
package app.battle.network;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ProfileResponse;
import gameserver.GameServer;
import gameserver.Player;
import okhttp3.Headers;
import retrofit2.Response;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void requestsCarryTheAppHeadersAndResponsesParseIntoTheModels() throws Exception {
        GameServer server = Server.start();
        Player player = Server.signedIn();
        // A one-slot array lets the route lambda hand the headers back, since a local variable
        // used inside a lambda must be effectively final.
        Headers[] seen = new Headers[1];
        server.route("GET", "probe/", request -> {
            seen[0] = request.raw.getHeaders();
            // An empty JSON body is enough, since only the request headers are checked.
            return server.json(new JsonObject());
        });
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        api.getUrl("probe/").execute();
        assertEquals("com.brain.puzzle.battle", seen[0].get("package-name"));
        assertEquals("1.1.7", seen[0].get("app-version"));
        assertEquals("android", seen[0].get("os"));
        // The cookie header must equal whatever session cookie ApiClient holds after
        // Server.signedIn.
        assertEquals(ApiClient.getCookie(), seen[0].get("cookie"));

        Response<ProfileResponse> response = api.getUser(player.id).execute();
        assertEquals(200, response.code());
        assertEquals(player.username, response.body().userDetails.username);
        assertEquals(Integer.valueOf(player.freeCredits), response.body().userWallet.freeCredits);
    }
}
