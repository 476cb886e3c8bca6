/*
 * Plays online head-to-head battles through GamePlayActivity against the test server's battle
 * routes. quickTables shrinks the static timings and makes the bot answer wrong, and play pumps
 * the main looper with a moving clock until a condition holds. watch records every fragment view
 * the battle screen creates, in order, and optionally the live score at each sync phase. A battle
 * starts either from a lobby card on HomeActivity or by joining a table through the app's API
 * client with battle. The tests then check the screen sequence, the result, the responses the
 * server stored and the wallet. HomeActivityTest reuses these static helpers.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adapter.ScoreAdapter;
import app.battle.model.RoundResult;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.game.highlow.HigherLowerFragment;
import app.gameplay.GamePlayFragment;
import app.model.response.HeadToHeadJoinResponse;
import g.c.a.i.addition.AdditionFragment;
import game.operations.OperationsFragment;
import gameserver.BattleRoutes;
import gameserver.Player;
import testsupport.Server;

/** Online battles on the stand-in server: the socket, the game fragments in online mode, the result. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    /**
     * Runs before every test here, so every battle uses the short tables.
     */
    @Before
    public void quick() {
        quickTables();
    }

    /** Short tables: 1 s games, a 0.3 s wait for the second player, a bot that answers wrong, no countdown. */
    static void quickTables() {
        Server.start();
        BattleRoutes.gamePlayTime = 1;
        BattleRoutes.playerWaitMillis = 300L;
        // With the bot never right, the signed-in player wins, which the victory and prize
        // assertions depend on.
        BattleRoutes.botAccuracy = 0;
        // countdownSeconds is static, so the zero countdown holds for every GamePlayActivity built
        // after this call.
        GamePlayActivity.countdownSeconds = 0;
    }

    /** Runs the main looper, its clock moving on (the games' end animations), until the condition holds. */
    static void play(BooleanSupplier condition) {
        // The timeout is measured in real time, not looper time, so a condition that never holds
        // fails after about 60 s.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            // Each pass moves the looper's clock 200 ms, which runs posted animations and delays.
            // The 20 ms sleep then gives other threads real time to respond.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep is turned into a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** What the battle screen shows from now on: a game fragment by its class, GamePlayFragment by its phase. */
    static List<String> watch(GamePlayActivity activity) {
        return watch(activity, new ArrayList<>());
    }

    /** The same, and into cards the player's live score as each game ends. */
    static List<String> watch(GamePlayActivity activity, List<String> cards) {
        List<String> shown = new ArrayList<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment f, View view, Bundle state) {
                // GamePlayFragment is shown again and again in different phases, so it is recorded
                // as "phase N", while a game fragment is recorded by its class name.
                shown.add(f instanceof GamePlayFragment ? "phase " + ((GamePlayFragment) f).phase : f.getClass().getSimpleName());
                // At each sync phase the score card still shows the score of the game just ended.
                // That is the value later compared with the result rows.
                if (f instanceof GamePlayFragment && ((GamePlayFragment) f).phase == GamePlayFragment.PHASE_SYNC) {
                    cards.add(activity.battleScoreCard.playerScoreText.getText().toString());
                }
            }
        }, false);
        return shown;
    }

    static int phase(GamePlayActivity activity) {
        // -1 stands for any fragment other than GamePlayFragment, so the phase checks in play keep
        // waiting while a game is shown.
        return activity.shownFragment instanceof GamePlayFragment ? ((GamePlayFragment) activity.shownFragment).phase : -1;
    }

    static GamePlayActivity battle(String lobbyId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("id", lobbyId);
        body.addProperty("lobby", "H2H");
        // Joins lobby "H2H" synchronously on the test thread through the app's own Retrofit
        // service, so the join response comes from the server like a real one.
        HeadToHeadJoinResponse join = ApiClient.getRetrofit().create(ApiService.class).joinTable(body).execute().body();
        // The activity reads the join as JSON from "joinTableObject", so the response is
        // serialized back with Gson.
        Intent intent = new Intent().putExtra("joinTableObject", new Gson().toJson(join)).putExtra("gameMode", 42);
        return Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
    }

    /** Home's lobby card of that name, tapped once the list has it: the fee dialog it opens. */
    static Dialog lobbyFee(HomeActivity home, String name) {
        RecyclerView lobbies = home.findViewById(R.id.headToHeadLobbyRecyclerView);
        Server.waitFor(() -> card(lobbies, name) != null);
        card(lobbies, name).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The lobby card showing the name, once the list has it. */
    static View card(RecyclerView list, String name) {
        // A RecyclerView creates child views only once it is measured and laid out. This pass, in
        // a 1080 by 5000 box, is redone on every poll because rows arrive asynchronously.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.name);
            // contentEquals compares against any CharSequence, so a styled title still matches the
            // plain name.
            if (title != null && name.contentEquals(title.getText())) {
                return row.findViewById(R.id.h2hCard);
            }
        }
        // Returning null tells the waitFor in lobbyFee to keep polling.
        return null;
    }

    @Test
    public void randomBattleFromALobbyCardToTheResult() {
        Player player = Server.signedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog fee = lobbyFee(home, "Quick Duel");
        // The Quick Duel entry fee is 10, which the wallet check at the end subtracts.
        assertEquals("10", ((TextView) fee.findViewById(R.id.option_1_text)).getText().toString());
        fee.findViewById(R.id.buttonPay).performClick();
        // After paying, the random-opponent button makes Home start the battle activity, which the
        // test builds itself below.
        fee.findViewById(R.id.btn_play_with_random).performClick();
        Server.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<GamePlayActivity> controller = Robolectric.buildActivity(GamePlayActivity.class, shadowOf(home).getNextStartedActivity());
        // Only create() runs here, so the initial GamePlayFragment can be held and watch can be
        // registered before start() creates the first fragment views. Without this, "phase 0"
        // would not be recorded.
        GamePlayFragment start = (GamePlayFragment) controller.create().get().shownFragment;
        List<String> cards = new ArrayList<>();
        List<String> shown = watch(controller.get(), cards);
        GamePlayActivity battle = controller.start().postCreate(null).resume().visible().get();
        assertEquals(42, battle.gameMode);
        // Higher/Lower never repeats a number (after a right answer neither way would be right)
        play(() -> battle.shownFragment instanceof HigherLowerFragment);
        // Consecutive numbers must differ, since a repeated number would make both Higher and
        // Lower wrong.
        List<Integer> numbers = ((HigherLowerFragment) battle.shownFragment).numbers;
        for (int i = 1; i < numbers.size(); i++) {
            assertNotEquals(numbers.get(i - 1), numbers.get(i));
        }
        // each Operations question has one right operator; three are answered right
        play(() -> battle.shownFragment instanceof OperationsFragment);
        OperationsFragment op = (OperationsFragment) battle.shownFragment;
        for (String q : op.questions) {
            String[] t = q.split(" ");
            // A question splits on spaces into a, the hidden operator, b, "=", r. For example, "6
            // ? 3 = 2" only fits division, counted as a == r * b, which is 6 == 2 * 3. That form
            // also avoids integer division.
            int a = Integer.parseInt(t[0]), b = Integer.parseInt(t[2]), r = Integer.parseInt(t[4]);
            assertEquals(q, 1, (a + b == r ? 1 : 0) + (a - b == r ? 1 : 0) + (a * b == r ? 1 : 0) + (a == r * b ? 1 : 0));
        }
        int[] buttons = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        for (int i = 0; i < 3; i++) {
            op.getView().findViewById(buttons["+-*/".indexOf(op.operators.get(op.questionIndex))]).performClick();
        }
        play(() -> phase(battle) == GamePlayFragment.PHASE_RESULT);
        // The fragment kept from create() still shows the opponent once the result is reached.
        assertEquals(View.VISIBLE, start.playerTwoProfile.getVisibility());
        assertEquals(6, ((List<?>) ReflectionHelpers.getField(start.playerTwoChart, "data")).size()); // the opponent's chart
        // The battle opens with phase 0. Each of the four games then runs phase 2, the game and
        // phase 3, and phase 4 is the result.
        assertEquals("[phase 0, phase 2, HigherLowerFragment, phase 3, phase 2, OperationsFragment, phase 3, phase 2, "
                + "CardCalculationFragment, phase 3, phase 2, AdditionFragment, phase 3, phase 4]", shown.toString());
        GamePlayFragment result = (GamePlayFragment) battle.shownFragment;
        assertEquals(home.getString(R.string.victory), result.resultHeaderText.getText().toString());
        // The prize for a Quick Duel victory is 18.
        assertEquals("18", result.winAmountText.getText().toString());
        // the result rows are the scores the player's live card showed
        List<String> rows = new ArrayList<>();
        for (RoundResult row : ((ScoreAdapter) result.scoreList.getAdapter()).items) {
            rows.add(String.valueOf(row.playerOneScore));
        }
        // The stored per-game scores must equal the live-card scores captured at each sync phase,
        // in the same order.
        assertEquals(cards, rows);
        assertTrue(Integer.parseInt(cards.get(1)) > 100);
        // The player starts with 50, pays the 10 fee and wins the 18 prize, for 58.
        assertEquals(50 - 10 + 18, player.freeCredits);

        // The chat list is laid out so its rows exist. Bubbles show up as children added to
        // chatCanvas, which the listener collects.
        result.chatRecycler.measure(0, 0);
        result.chatRecycler.layout(0, 0, 1080, 400);
        List<View> bubbles = new ArrayList<>();
        result.chatCanvas.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                bubbles.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        result.chatRecycler.getChildAt(2).findViewById(R.id.chat_icon).performClick();
        Server.waitFor(() -> !bubbles.isEmpty());
        result.gameEndRewardLayout.performClick();
        // Tapping the reward adds another 18 on top of 58. play keeps the looper moving until the
        // server's balance reaches 76.
        play(() -> player.freeCredits == 58 + 18);
        battle.onBackPressed();
        assertTrue(battle.isFinishing());
    }

    @Test
    public void everyGameTypeIsPlayedOnlineAndItsResponseScoredByTheServer() throws Exception {
        Player player = Server.signedIn();
        // Lobby L4 deals all ten game types, in the order the shown list asserts.
        GamePlayActivity activity = battle("L4");
        List<String> shown = watch(activity);
        play(() -> activity.shownFragment instanceof AdditionFragment);
        AdditionFragment addition = (AdditionFragment) activity.shownFragment;
        int target = Integer.parseInt(addition.firstNumberView.getText().toString());
        // The target tile is tapped once, so the Addition response recorded by the server is [1].
        addition.cells.get(target - 1).numberTile.performClick(); // the tile of that number hits it
        play(() -> phase(activity) == GamePlayFragment.PHASE_RESULT);
        // Only the game fragments are kept, dropping the GamePlayFragment phases between them.
        shown.removeIf(name -> name.startsWith("phase"));
        assertEquals("[HigherLowerFragment, OperationsFragment, MatchingFragment, ConcentrationFragment, SimplicityFragment, "
                + "GameFragment, CardCalculationFragment, SortingFragment, FlickMasterFragment, AdditionFragment]", shown.toString());
        // The first seat at the joined table holds the responses this player sent.
        BattleRoutes.Seat seat = BattleRoutes.tables.get(activity.joinResponse.getTableId()).seated.get(0);
        assertEquals(10, seat.responses.size());
        for (int i = 0; i < 10; i++) {
            // One response was stored per game, in the same order as BattleRoutes.GAME_TYPES.
            assertEquals(BattleRoutes.GAME_TYPES[i], seat.responses.get(i).get("game_type").getAsString());
            assertTrue(seat.responses.get(i).getAsJsonObject("player_response").has("responses"));
        }
        assertEquals("[1]", seat.responses.get(9).getAsJsonObject("player_response").get("responses").toString());
        // The player starts with 50, pays L4's fee of 30 and wins 54, for 74.
        assertEquals(50 - 30 + 54, player.freeCredits);
    }

    @Test
    public void anOpponentWhoLeavesLosesTheTableAndARefusedSocketClosesTheScreen() throws Exception {
        // A 60 s wait for a second player keeps the first player's table waiting until the second
        // battle("L1") joins it.
        BattleRoutes.playerWaitMillis = 60_000L;
        Player stayer = Server.signedIn();
        GamePlayActivity first = battle("L1");
        Player leaver = Server.signedIn();
        GamePlayActivity second = battle("L1");
        play(() -> phase(second) == GamePlayFragment.PHASE_HOW_TO_PLAY);
        // The second player leaves during the how-to-play phase, and the first player is then
        // taken straight to the result.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        play(() -> phase(first) == GamePlayFragment.PHASE_RESULT);
        assertTrue(((GamePlayFragment) first.shownFragment).resultText.getText().toString().endsWith(leaver.username + " has left!"));
        // The player who stayed is paid like a normal L1 win: 50 - 10 + 18.
        assertEquals(50 - 10 + 18, stayer.freeCredits);

        // This join object was written by hand rather than returned by joinTable. The battle
        // socket is refused, and the screen closes with the no-internet toast.
        Intent stale = new Intent().putExtra("joinTableObject", "{\"player_table_id\":\"PT0\",\"table_id\":\"T0\",\"lobby_id\":\"L1\",\"lobby\":\"H2H\"}");
        GamePlayActivity refused = Robolectric.buildActivity(GamePlayActivity.class, stale).setup().get();
        play(refused::isFinishing);
        assertEquals(refused.getString(R.string.no_internet_error), ShadowToast.getTextOfLatestToast());
    }
}
