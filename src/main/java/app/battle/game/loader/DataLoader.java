package app.battle.game.loader;

/**
 * Holds the listener through which BaseRewardActivity.setUserDetails reports whether the
 * logged-in session could be loaded.
 */
public class DataLoader {

    public interface ConnectionListener {
        /**
         * @param code below 0: no session, 0: no user details, above 0: ready
         */
        void onConnectionResult(int code);
    }
}
