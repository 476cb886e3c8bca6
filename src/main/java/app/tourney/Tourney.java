/*
 * Holds one tourney as read from JSON, including its game details, rules, leaderboard, team
 * results and prize structure. The three time strings are kept as text, and a matching getter
 * turns each into epoch milliseconds with the same pattern, returning 0 when the text does not
 * fit.
 */
package app.tourney;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.model.ErrorResponse;

public class Tourney extends ErrorResponse {
    @SerializedName("is_real") public boolean isReal;
    /**
     * These start as empty strings, and since the class has a no-argument constructor, Gson keeps
     * them when the JSON omits the key.
     */
    @SerializedName("name") public String name = "";
    @SerializedName("buyin_type") public String buyinType = "";
    @SerializedName("description") public String description = "";
    @SerializedName("tourney_ended") public boolean tourneyEnded;
    @SerializedName("min_grade") public String minGrade;
    @SerializedName("max_grade") public String maxGrade;
    @SerializedName("satellite_coupon") public String satelliteCoupon;
    @SerializedName("is_third_party") public boolean isThirdParty;
    @SerializedName("tourney_room_id") public String tourneyRoomId;
    /**
     * These three strings feed the millisecond getters below and must match yyyy-MM-dd'T'HH:mm:ss
     * at their start.
     */
    @SerializedName("start_time") public String startTime;
    @SerializedName("end_time") public String endTime;
    @SerializedName("registration_closed_time") public String registrationClosedTime;
    @SerializedName("reg_count") public int regCount;
    @SerializedName("player_limit") public int playerLimit;
    @SerializedName("team_size") public int teamSize;
    @SerializedName("prize_pool") public int prizePool;
    @SerializedName("buyin") public int buyin;
    @SerializedName("re_entry_buyin") public int reEntryBuyin;
    @SerializedName("re_entries_allowed") public int reEntriesAllowed;
    @SerializedName("image_url") public String imageUrl;
    @SerializedName("game_details") public GameDetails gameDetails;
    @SerializedName("tourney_rules") public ArrayList<TourneyRule> tourneyRules;
    @SerializedName("tourney_leaderboard") public ArrayList<Team.TeamMember> tourneyLeaderboard;
    @SerializedName("team_details") public ArrayList<TeamResult> teamDetails;
    @SerializedName("prize_structure") public ArrayList<Prize> prizeStructure;
    @SerializedName("registration_closed") public boolean registrationClosed;
    @SerializedName("registration_full") public boolean registrationFull;
    @SerializedName("started") public boolean started;
    @SerializedName("player_registered") public boolean playerRegistered;

    /**
     * Builds a new formatter on each call so no formatter is shared; the text is read in the JVM's
     * default time zone and anything after the seconds, such as a zone suffix, is ignored. On a
     * ParseException it prints the trace and returns 0, so callers get the epoch instead of an
     * error.
     */
    public long getEndTimeMillis() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            return fmt.parse(endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same parsing and 0 fallback as getEndTimeMillis, applied to registrationClosedTime.
     */
    public long getRegistrationClosedTimeMillis() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            return fmt.parse(registrationClosedTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same parsing and 0 fallback, applied to startTime.
     */
    public long getStartTimeMillis() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            return fmt.parse(startTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
