/*
 * Builds one page per team result, each with the team name and a vertical list of that team's
 * players shown with scores hidden. The pager adds and removes page views through instantiateItem
 * and destroyItem, using each view as its own key.
 */
package app.adapter.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.brain.puzzle.battle.R;

import app.adapter.TeamLeaderboardAdapter;
import app.tourney.TeamResult;

import java.util.ArrayList;

public class TeamPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<TeamResult> teams;

    public TeamPagerAdapter(Context context, ArrayList<TeamResult> teams) {
        this.context = context;
        this.teams = teams;
    }

    @Override
    public int getCount() {
        // A null team list gives zero pages, so instantiateItem and bindTeam are never asked for a
        // position.
        return teams != null ? teams.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_teams, container, false);
        // Runs only for positions below getCount, so teams is non-null here.
        bindTeam(view, teams.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void bindTeam(View view, TeamResult team) {
        TextView teamName = view.findViewById(R.id.tv_team_name);
        RecyclerView playersList = view.findViewById(R.id.players_rv);

        teamName.setText(team.teamName);
        // Each page gets its own layout manager, since one instance cannot be shared between
        // RecyclerViews.
        playersList.setLayoutManager(new LinearLayoutManager(context));
        TeamLeaderboardAdapter leaderboardAdapter = new TeamLeaderboardAdapter(context, team.players, 0);
        // Scores are hidden before the adapter is attached, so the first layout already leaves
        // them out.
        leaderboardAdapter.setScoreVisible(false);
        playersList.setAdapter(leaderboardAdapter);
    }
}
