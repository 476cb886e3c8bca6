package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talreria.dominator.Application;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.battle.network.ApiClient;
import app.model.ProfileResponse;
import gameserver.GameServer;
import gameserver.Player;

/** The game server stand-in for tests, a signed-in session on it, and waiting for the app's network callbacks. */
public final class Server {
    private static int count;

    private Server() {
    }

    public static GameServer start() {
        mainThreadCallbacks();
        online();
        return GameServer.start();
    }

    /** Robolectric's networks carry no type names, which ConnectivityChecker reads: name them as a device does. */
    private static void online() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // FileProvider remembers the first test's data folder; each test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * On a device Retrofit hands the app its callbacks on the main thread; it picks that when java.vm.name is
     * "Dalvik", which the JVM under Robolectric is not. So Retrofit's platform is set up once under that name.
     */
    private static void mainThreadCallbacks() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Server.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** A new player on the stand-in, signed in as a login would leave the app: the cookie kept, the profile held. */
    public static Player signedIn() {
        GameServer server = start();
        Player player;
        synchronized (server.state) {
            count++;
            player = server.state.newPlayer("player" + count + "x" + System.nanoTime() % 100000, "player" + count + "@example.test");
            player.password = "secret";
            ApiClient.setCookie(server.state.openSession(player));
        }
        Application.profile = server.gson.fromJson(player.profile(), ProfileResponse.class);
        return player;
    }

    /** Runs the main looper until the condition holds (network callbacks arrive on it), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
