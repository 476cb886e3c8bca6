/* Part of the game server stand-in (see GameServer): one player account with its wallet and history. */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Player {
    public String id;
    public String username;
    public String firstName = "";
    public String lastName = "";
    public String email;
    public String password;
    public String phone;
    public String loginType = "custom";
    /** "google:<id>" or "facebook:<id>" of the social account signed in with, if any. */
    public String socialId;
    /** The number given for verification, until player/verify-phone/ confirms it into phone. */
    public String pendingPhone;
    public String referralKey;
    public String referredBy;
    public String profileImage = "";
    public String fcmToken;
    public int points;
    public int diamonds;
    public int lockedDiamonds;
    public int withdrawal;
    public int freeCredits;
    public boolean freeCreditsRedeemed;
    public int battles;
    public int battleWins;
    public int battleHighest;
    public int tournaments;
    /** Set when points reach a higher grade; the next profile says so once. */
    boolean gradeUp;
    public final List<JsonObject> transactions = new ArrayList<>();
    State state;

    /** Takes a fee from diamonds (isReal) or free credits; false, and nothing taken, when it isn't covered. */
    public boolean pay(int fee, boolean isReal, String log) {
        if (fee > (isReal ? diamonds : freeCredits)) {
            return false;
        }
        if (isReal) {
            diamonds -= fee;
        } else {
            freeCredits -= fee;
        }
        record(isReal ? "diamonds" : "free_credits", -fee, log);
        return true;
    }

    /** Pays a win or a reward into diamonds (isReal) or free credits. */
    public void credit(int amount, boolean isReal, String log) {
        if (isReal) {
            diamonds += amount;
        } else {
            freeCredits += amount;
        }
        record(isReal ? "diamonds" : "free_credits", amount, log);
    }

    void record(String type, int amount, String log) {
        JsonObject t = new JsonObject();
        t.addProperty("transaction_id", id + "-" + (transactions.size() + 1));
        t.addProperty("timestamp", new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date()));
        t.addProperty("log", log);
        t.addProperty("is_completed", true);
        t.addProperty("is_declined", false);
        t.addProperty("amount", String.valueOf(amount));
        t.addProperty("type", type);
        transactions.add(0, t);
    }

    public String grade() {
        return Grades.of(points)[0];
    }

    public void addPoints(int more) {
        String before = grade();
        points += more;
        gradeUp |= !grade().equals(before);
    }

    /** The player's place in the points order (the leaderboard's), from 1. */
    public int rank() {
        return state.byPoints().indexOf(this) + 1;
    }

    public JsonObject details() {
        JsonObject d = new JsonObject();
        d.addProperty("username", username);
        d.addProperty("name", (firstName + " " + lastName).trim());
        d.addProperty("phone_number", phone);
        d.addProperty("email", email);
        d.addProperty("player_id", id);
        d.addProperty("referral_key", referralKey);
        d.addProperty("profile_image", profileImage);
        d.addProperty("is_prime", false);
        d.addProperty("grade", grade());
        d.addProperty("rank", String.valueOf(rank()));
        return d;
    }

    public JsonObject wallet() {
        JsonObject w = new JsonObject();
        w.addProperty("diamonds", diamonds);
        w.addProperty("locked_diamonds", lockedDiamonds);
        w.addProperty("withdrawal", withdrawal);
        w.addProperty("total_diamonds", diamonds + lockedDiamonds);
        w.addProperty("free_credits", freeCredits);
        w.addProperty("amount", diamonds);
        w.addProperty("min_withdrawal_limit", 100);
        w.addProperty("max_withdrawal_limit", 10000);
        w.addProperty("free_credits_redeemed", freeCreditsRedeemed);
        return w;
    }

    public JsonObject stats() {
        JsonObject s = new JsonObject();
        s.addProperty("battle_total_matches", String.valueOf(battles));
        s.addProperty("battle_total_wins", String.valueOf(battleWins));
        s.addProperty("battle_highest_score", String.valueOf(battleHighest));
        s.addProperty("tournament_total_matches", String.valueOf(tournaments));
        int[] tournament = TournamentRoutes.record(this);
        s.addProperty("tournament_total_wins", String.valueOf(tournament[1]));
        s.addProperty("tournament_highest_score", String.valueOf(tournament[0]));
        return s;
    }

    /** The player's points against the grades, as GradeProgress reads it. */
    public JsonObject gradeUpdate() {
        String[] g = Grades.of(points);
        JsonObject u = new JsonObject();
        u.addProperty("current_grade", g[0]);
        u.addProperty("current_grade_image", Grades.image(g[0]));
        u.addProperty("player_current_points", points);
        u.addProperty("current_grade_points", Integer.parseInt(g[3]));
        u.addProperty("next_grade", g[1]);
        u.addProperty("next_grade_points_needed", Integer.parseInt(g[2]));
        return u;
    }

    /** The profile as ProfileResponse reads it. */
    public JsonObject profile() {
        JsonObject p = new JsonObject();
        p.add("user_details", details());
        p.add("user_wallet", wallet());
        p.add("user_stats", stats());
        JsonArray profileStats = new JsonArray();
        for (int i = 0; i < 6; i++) {
            profileStats.add(Math.min(100, battles * 10 + i * 5));
        }
        p.add("profile_stats", profileStats);
        p.addProperty("is_grade_updated", gradeUp);
        gradeUp = false;
        p.add("grade_update", gradeUpdate());
        return p;
    }
}
