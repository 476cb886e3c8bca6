/*
 * Holds app-wide values that other classes read: numeric levels, states, statuses and flags, game
 * and mode codes, message type names, shared-preference keys and ad unit ids. It also holds two
 * mutable shared fields, the current mode and a tier list, which any class can read or reassign.
 */
package app.util2;

import java.util.ArrayList;

import app.model.Tier;

public class AppConstants {

    /**
     * Levels run from 1 to 9, and currentMode starts at LEVEL_ONE.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_SIX = 6;
    public static final int LEVEL_SEVEN = 7;
    public static final int LEVEL_EIGHT = 8;
    public static final int LEVEL_NINE = 9;

    public static final String BIG_IMAGE_TYPE = "BIG_IMAGE";

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    /**
     * The nine codes HL, FTA, SORT, CONC, MG, OP, SMPCT, CC and TTN are repeated as literals in
     * AppUtils.getGameModes, so renaming one here does not change that list.
     */
    public static final String GAME_CODE_HIGHER_LOWER = "HL";
    public static final String GAME_CODE_SIMPLICITY = "SMPCT";
    public static final String GAME_CODE_OPERATIONS = "OP";
    public static final String GAME_CODE_AA = "AA";
    public static final String GAME_CODE_CARD_CALCULATION = "CC";
    public static final String GAME_CODE_TOUCH_THE_NUMBER = "TTN";
    public static final String GAME_CODE_CONCENTRATION = "CONC";
    public static final String GAME_CODE_QE = "QE";
    public static final String GAME_CODE_COD = "COD";
    public static final String GAME_CODE_MATCHING = "MG";
    public static final String GAME_CODE_SORT = "SORT";
    public static final String GAME_CODE_FLICK_MASTER = "FTA";
    public static final String GAME_CODE_TTN_P = "TTNP";

    /**
     * These mode codes and the message type names further down are not final, so any code can
     * reassign them at runtime, and every later reader sees the new value.
     */
    public static String GAME_CODE_HEAD_TO_HEAD = "H2H";
    public static String GAME_CODE_PRACTICE = "PRA";
    public static String GAME_CODE_TOURNAMENT = "TOU";
    public static String GAME_CODE_WALLET = "WAL";
    public static String GAME_CODE_PRO = "PRO";
    public static String GAME_CODE_SET = "SET";
    public static String GAME_CODE_FRIEND = "FRI";

    public static final String TOURNAMENT_SOURCE = "tournament";
    public static final String PLAYER_ANALYTICS_SOURCE = "player-analytics";

    /**
     * The declaration has no initializer, so this is null until some code assigns a list.
     */
    public static ArrayList<Tier> grades;

    public static final String ASKED_FOR_REVIEW_KEY = "asked-for-review";
    public static final Integer DEFAULT_LIMIT = 18;
    public static String PLAYER_GAME_RESPONSE_TYPE = "player_game_response";
    public static String TABLE_INFO_TYPE = "table_info";
    public static String CHAT_TYPE = "chat";
    public static String BROADCAST_TYPE = "broadcast";
    public static String WINNER_EVENT_TYPE = "winner_event";
    public static String UPDATE_PLAYER_STATUS_TYPE = "update_player_status";
    public static String LEAVE_TABLE_TYPE = "leave_table";
    public static String SYNC_GAME_DATA_TYPE = "sync_game_data";
    public static String INVITE_TYPE = "invite";

    /**
     * This is mutable shared state: it defaults to the first level and keeps whatever value was
     * last written.
     */
    public static int currentMode = LEVEL_ONE;
    /**
     * The array reference is final, but its elements can still be overwritten.
     */
    public static final String[] AUDIENCE_SEGMENTS = {"USERS", "PRIME_USERS", "ZERO_BALANCE", "PURCHASE" };

    /**
     * These are boxed and not final, so compare them with equals rather than == once they may be
     * reassigned.
     */
    public static Integer STATUS_ZERO = 0;
    public static Integer STATUS_ONE = 1;
    public static Integer STATUS_TEN = 10;
    public static int FLAG_ZERO = 0;
    public static int FLAG_ONE = 1;
    public static final Boolean FALSE_FLAG = Boolean.FALSE;
    public static final Boolean TRUE_FLAG= Boolean.TRUE;
    /**
     * Resolves to Boolean.TRUE.
     */
    public static final Boolean DEFAULT_FLAG = TRUE_FLAG;
    /**
     * The TEST_ group below pairs with these but has no rewarded entry.
     */
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String ADMOB_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";

    public static String TEST_ADMOB_APP_ID = "YOUR_TEST_ADMOB_APP_ID";
    public static String TEST_ADMOB_BANNER_ID = "YOUR_TEST_ADMOB_BANNER_ID";
    public static String TEST_ADMOB_INTERSTITIAL_ID = "YOUR_TEST_ADMOB_INTERSTITIAL_ID";


    // common sharedpreference keys
    public static final String SHARE_KEY= "share";
    /**
     * These are keys for the default SharedPreferences used by AppUtils. SOCIAL_LOGIN_TYPE_KEY
     * stores the provider that signOut branches on, and signOut resets it to an empty string.
     */
    public static final String APP_SHARE_KEY = "app-share";
    public static String LOCAL_AUTH_KEY = "local-auth";
    public static String SOCIAL_LOGIN_TYPE_KEY = "social-login-type";
    public static final String APP_UPDATE_KEY = "app-update";
    public static final String TEMP_KEY = "temp";

}
