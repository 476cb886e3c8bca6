/*
 * Fetches the global leaderboard and shows it as one vertical list. onCreate binds a
 * LeaderboardAdapter to the shared items list and then calls loadLeaderboard. When the request
 * returns a usable body, addLeaderboardEntries appends to that same list and the adapter is told
 * to redraw. items ends up holding a Podium for the top three followed by the remaining
 * RankingEntry objects, and the adapter has to tell these two kinds apart.
 */
package com.talreria.dominator.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LeaderboardAdapter;
import app.base.BaseRewardActivity;
import app.model.leaderboard.Podium;
import app.model.leaderboard.RankingEntry;
import app.model.response.LeaderboardResponse;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.custom.views.SimpleToolBar;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class LeaderboardActivity extends BaseRewardActivity {

    public LeaderboardAdapter adapter;
    /**
     * The adapter keeps this list object and reads it directly, so entries must be added to it in
     * place. Assigning a new list to the field would leave the adapter showing the old one.
     */
    public ArrayList<Object> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "LeaderboardActivity", null);

        SimpleToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.setup(getResources().getString(R.string.leader_board), new SimpleToolBar.ToolBarListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        RecyclerView rv = findViewById(R.id.leader_board_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(llm);

        adapter = new LeaderboardAdapter(this, items);
        rv.setAdapter(adapter);

        // The request starts only after the adapter is attached, so the response always has an
        // adapter to notify.
        loadLeaderboard();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Appends to items without clearing it, so a second call adds the entries again. For example,
     * 5 entries become a Podium built from indices 0 to 2, followed by entries 3 and 4, which
     * makes 3 items in all. With exactly 3 or fewer entries there is no podium and each entry is
     * its own row.
     */
    public void addLeaderboardEntries(ArrayList<RankingEntry> entries) {
        if (entries == null) return;

        // The top three entries are grouped into a single podium item
        if (entries.size() > 3) {
            Podium podium = new Podium(entries.subList(0, 3));
            items.add(podium);
            items.addAll(entries.subList(3, entries.size()));
        } else {
            items.addAll(entries);
        }
    }

    public void loadLeaderboard() {
        showProgress("");
        ApiClient.getCachedRetrofit().create(ApiService.class).getGlobalLeaderboard("LXNLE-BUGGY-BOARD-ADMYK")
                .enqueue(new Callback<LeaderboardResponse>() {
                    @Override
                    public void onResponse(Call<LeaderboardResponse> call, Response<LeaderboardResponse> response) {
                        dismissProgress();
                        // Only HTTP 200 is handled. Any other status just hides the progress, and
                        // the list stays empty with no message.
                        if (response.code() == 200) {
                            if (response.body().getError() != null) {
                                Toast.makeText(LeaderboardActivity.this, response.body().getError(), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                addLeaderboardEntries(response.body().getLeaderboard());
                                // The adapter is not notified of the new items on its own, so the
                                // redraw has to follow the append.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LeaderboardResponse> call, Throwable t) {
                        dismissProgress();
                        Log.d(FindFriendActivity.class.getSimpleName(), "onFailure: ", t);
                        Toast.makeText(LeaderboardActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
