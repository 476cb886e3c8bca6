/*
 * Shows a global ranking list, loaded once when the view is first built and again whenever the
 * user retries from the empty-state panel. loadLeaderboard shows the progress bar and requests the
 * ranking through the cached Retrofit client. On success it clears and refills the items list
 * shared with the adapter through addEntries, which groups the top three into one podium row.
 * showEmptyState then reveals a nothing-to-show panel only when that list is still empty.
 */
package app.gameplay;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.activities.FindFriendActivity;
import com.talreria.dominator.custom.views.EmptyStateView;

import java.util.ArrayList;

import app.util.AppUtils;
import app.adapter.LeaderboardAdapter;
import app.model.leaderboard.Podium;
import app.model.leaderboard.RankingEntry;
import app.model.response.LeaderboardResponse;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderboardFragment extends Fragment {
    public Context context;
    // UI ELEMENTS
    public ProgressBar progressBar;
    public EmptyStateView emptyStateView;
    public View rootView;
    //Variables
    public ArrayList<Object> items = new ArrayList<>();
    public LeaderboardAdapter adapter;

    /**
     * Called after every finished load; it does nothing when rows exist, so a failure after an
     * earlier success keeps the old ranking visible.
     */
    private void showEmptyState()
    {
        if(items.size() == 0 )
        {
            emptyStateView.setVisibility(View.VISIBLE);

            ImageView emptyStateImage = emptyStateView.getEmptyStateImage();
            AppUtils.setImageFromResource(context, R.drawable.ic_crown, emptyStateImage);
            emptyStateView.getEmptyStateTitle().setText(R.string.nothing_to_show);
            emptyStateView.getEmptyStateText().setText(R.string.error_no_leaderbaord);
            emptyStateView.getButtonAction().setText(context.getResources().getString(R.string.reload));
            if(Build.VERSION.SDK_INT >= 21)
                emptyStateView.setForegroundTintMode(PorterDuff.Mode.CLEAR);

            emptyStateView.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its adapter are built only on the first call, and the same root view is
        // returned afterwards, which also keeps the loaded rows.
        if(rootView == null)
        {
            context = getActivity();
            rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
            emptyStateView = rootView.findViewById(R.id.noResultView);
            progressBar = rootView.findViewById(R.id.progress_bar);
            RecyclerView recyclerView = rootView.findViewById(R.id.leader_board_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new LeaderboardAdapter(context, items);
            recyclerView.setAdapter(adapter);

            emptyStateView.setVisibility(View.GONE);
            // Retry hides the panel and shows the progress bar before reloading; the progress bar
            // is hidden again by either callback.
            emptyStateView.setCallback(new EmptyStateView.EmptyStateCallback() {
                @Override
                public void onRetry() {
                    emptyStateView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadLeaderboard();
                }
            });
            loadLeaderboard();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * A null list adds nothing. Example: five entries become a Podium of entries 0 to 2 plus
     * entries 3 and 4 as separate rows, three rows in all. Exactly three entries give three plain
     * rows and no podium, since the check is strictly greater than three.
     */
    public void addEntries(ArrayList<RankingEntry> entries)
    {
        if(entries == null)
            return;

        // the first three entries are grouped into the podium row
        if(entries.size() > 3)
        {
            Podium podium = new Podium(entries.subList(0,3));
            items.add(podium);
            items.addAll(entries.subList(3, entries.size()));
        }else{
            items.addAll(entries);
        }
    }

    public void loadLeaderboard()
    {
        progressBar.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getCachedRetrofit().create(ApiService.class);
        Call<LeaderboardResponse> call = apiService.getGlobalLeaderboard("LEADERBOARD_KEY_PLACEHOLDER");
        call.enqueue(new Callback<LeaderboardResponse>() {
            @Override
            public void onResponse(Call<LeaderboardResponse> call, Response<LeaderboardResponse> response) {
                // Hidden for every response, whatever its status code.
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    // A reported error shows a toast and leaves the current rows and panel as they
                    // are.
                    if (response.body().getError() != null) {
                        Toast.makeText(context, response.body().getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Cleared only on a successful reply, so the old ranking stays in place
                        // until a new one arrives.
                        items.clear();
                        addEntries(response.body().getLeaderboard());
                        adapter.notifyDataSetChanged();
                        showEmptyState();
                    }
                } else {
                    // Any non-200 status falls through to the empty-state check.
                    showEmptyState();
                }
            }
            @Override
            public void onFailure(Call<LeaderboardResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                showEmptyState();
                Log.d(FindFriendActivity.class.getSimpleName(), "onFailure: ");
            }
        });
    }
}
