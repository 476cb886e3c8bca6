/*
 * Renders a leaderboard in one of two modes set by the constructor. Member mode lists
 * Team.TeamMember entries with avatar, name, score and prize; team mode lists TeamResult rows with
 * the team name and prize. mode decides which of the two lists getItemCount and onBindViewHolder
 * read, and only the list for that mode is assigned. Both modes share one row layout and a rank
 * computed from rankOffset plus the row index. The top three get gold, silver or bronze
 * backgrounds with dark text, and every other row gets a plain background with light text.
 * setScoreVisible and setUseDiamonds change how later binds draw the score block and the prize
 * icon.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.tourney.Team;
import app.tourney.TeamResult;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

public class TeamLeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Holds either teamMode or memberMode; only the constructors assign it.
     */
    public int mode;
    /**
     * The values mode is compared against: 1 for team rows and 0 for member rows.
     */
    public int teamMode = 1;
    public int memberMode = 0;
    public boolean scoreVisible = false;
    public boolean useDiamonds = false;
    public ArrayList<Team.TeamMember> entries;
    public ArrayList<TeamResult> teamResults;
    /**
     * Added to each row index plus one to get the rank shown, so the list can start at a rank
     * above 1.
     */
    public int rankOffset;



    /**
     * Member-mode constructor. rank is the number of places before the first entry, so a rank of
     * 10 makes row 0 show 11.
     */
    public TeamLeaderboardAdapter(Context context, ArrayList<Team.TeamMember> entries,int rank) {
        this.context = context;
        this.entries = entries;
        rankOffset = rank;
        // memberMode (0) selects the member branch in getItemCount and onBindViewHolder.
        mode = memberMode;
    }

    /**
     * Builds the team result list. Ranks start at 1, and mode is teamMode (1).
     */
    public TeamLeaderboardAdapter(Context context, ArrayList<TeamResult> entries) {
        this.context = context;
        this.teamResults = entries;
        rankOffset = 0;
        mode = teamMode;
    }
    /**
     * Read only during binding, so call it before the list is shown or notify the adapter
     * afterwards.
     */
    public void setScoreVisible(boolean visible) {
        this.scoreVisible = visible;
    }

    /**
     * Switches the prize icon in both modes between diamond and free coin on later binds.
     */
    public void setUseDiamonds(boolean useDiamond) {
        this.useDiamonds = useDiamond;
    }


    @Override
    public int getItemCount() {
        // Member mode counts entries and team mode counts teamResults. The other list is null, so
        // mode must match the constructor that was used.
        if(mode == memberMode)
            return entries.size();
        else
            return teamResults.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        LeaderboardViewHolder vh = (LeaderboardViewHolder) holder;
        // Example: with rankOffset 0, row 0 shows 1; with rankOffset 20, row 4 shows 25. In team
        // mode rankOffset is 0, so the shown rank is the row number plus one.
        vh.rankText.setText(String.valueOf(rankOffset + position + 1));

        if(mode == memberMode) {
            ImageLoader.with(context).load(entries.get(position).avatar).placeholder(context.getResources().getDrawable(R.drawable.gorilla_avatar)).into(vh.avatarImage);
            vh.nameText.setText(entries.get(position).username);

            vh.scoreText.setText(String.valueOf(entries.get(position).score));
            vh.prizeText.setText(String.valueOf(entries.get(position).prizeAmount));
            vh.prizeIcon.setImageDrawable(context.getResources().getDrawable(useDiamonds ? R.drawable.diamond : R.drawable.free_coin));

            // The prize block is shown only for a positive prizeAmount; zero or a negative amount
            // hides it. Both branches are set because a recycled row would otherwise keep the
            // previous member's state.
            if (entries.get(position).prizeAmount > 0)
                vh.prizeLayout.setVisibility(View.VISIBLE);
            else
                vh.prizeLayout.setVisibility(View.GONE);

            if (scoreVisible)
                vh.scoreLayout.setVisibility(View.VISIBLE);
            else
                vh.scoreLayout.setVisibility(View.GONE);

            // Unlike team mode, the member highlight follows positionFinished from the data rather
            // than row order. A member whose positionFinished is 1 gets the gold background
            // wherever the row sits.
            switch(entries.get(position).positionFinished) {
                case 1: {
                    vh.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_gold_gradient));
                    // The medal backgrounds need dark text. Every branch sets a text colour, so a
                    // recycled row never keeps the colour of an earlier rank.
                    setDarkText(vh);
                    break;
                }
                case 2: {
                    vh.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_silver_gradient));
                    setDarkText(vh);
                    break;
                }
                case 3: {
                    vh.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_bronze_gradient));
                    setDarkText(vh);
                    break;
                }
                default: {
                    vh.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_leaderboard));
                    setLightText(vh);
                    break;
                }
            }


        } else {
            vh.nameText.setText(teamResults.get(position).teamName);
            // Team rows have no avatar, so the image view is hidden on every bind.
            vh.avatarImage.setVisibility(View.GONE);

            vh.prizeText.setText(String.valueOf(teamResults.get(position).prizeAmount));

            // The same rule as for member rows: the prize block appears only when prizeAmount is
            // above 0.
            if (teamResults.get(position).prizeAmount > 0)
                vh.prizeLayout.setVisibility(View.VISIBLE);
            else
                vh.prizeLayout.setVisibility(View.GONE);

            vh.prizeIcon.setImageDrawable(context.getResources().getDrawable(useDiamonds ? R.drawable.diamond : R.drawable.free_coin));

            if (scoreVisible)
                vh.scoreLayout.setVisibility(View.VISIBLE);
            else
                vh.scoreLayout.setVisibility(View.GONE);

            // The team highlight uses row order (position + 1), so teamResults must already be
            // sorted by rank. The first three rows are highlighted.
            switch(position + 1) {
                case 1: {
                    vh.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_gold_gradient));
                    setDarkText(vh);
                    break;
                }
                case 2: {
                    vh.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_silver_gradient));
                    setDarkText(vh);
                    break;
                }
                case 3: {
                    vh.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_bronze_gradient));
                    setDarkText(vh);
                    break;
                }
                default: {
                    vh.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_leaderboard));
                    setLightText(vh);
                    break;
                }
            }

        }
    }

    /**
     * Applies one dark colour to all six text views that sit over the gold, silver and bronze
     * backgrounds.
     */
    private void setDarkText(LeaderboardViewHolder vh) {
        vh.rankText.setTextColor(Color.parseColor("#444B54"));
        vh.nameText.setTextColor(Color.parseColor("#444B54"));
        vh.scoreText.setTextColor(Color.parseColor("#444B54"));
        vh.scoreLabel.setTextColor(Color.parseColor("#444B54"));
        vh.prizeLabel.setTextColor(Color.parseColor("#444B54"));
        vh.prizeText.setTextColor(Color.parseColor("#444B54"));
    }

    /**
     * Applies one light colour to the same six text views for the plain background.
     */
    private void setLightText(LeaderboardViewHolder vh) {
        vh.rankText.setTextColor(Color.parseColor("#f5f5f5"));
        vh.nameText.setTextColor(Color.parseColor("#f5f5f5"));
        vh.scoreText.setTextColor(Color.parseColor("#f5f5f5"));
        vh.scoreLabel.setTextColor(Color.parseColor("#f5f5f5"));
        vh.prizeLabel.setTextColor(Color.parseColor("#f5f5f5"));
        vh.prizeText.setTextColor(Color.parseColor("#f5f5f5"));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both modes inflate item_lb, so that layout must contain every id the holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lb, parent, false);
        return new LeaderboardViewHolder(view);

    }

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {


        public ImageView avatarImage;
        public TextView nameText;
        public TextView scoreText;
        public TextView rankText;
        public LinearLayout prizeLayout;
        public LinearLayout scoreLayout;
        public RelativeLayout rootLayout;
        public TextView scoreLabel;
        public TextView prizeLabel;
        public TextView prizeText;
        public ImageView prizeIcon;
        /**
         * Looks up all eleven child views once. The casts require rootLayout to be a
         * RelativeLayout and the prize and score blocks to be LinearLayouts in the layout.
         */
        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.rootLayout);
            prizeLayout = (LinearLayout)itemView.findViewById(R.id.prize_layout);
            scoreLayout = (LinearLayout)itemView.findViewById(R.id.score_layout);
            avatarImage = (ImageView)itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView)itemView.findViewById(R.id.tv_un);
            scoreText = (TextView)itemView.findViewById(R.id.tv_score);
            rankText = (TextView)itemView.findViewById(R.id.tv_rank);
            scoreLabel = (TextView)itemView.findViewById(R.id.tv_score_label);
            prizeLabel = (TextView)itemView.findViewById(R.id.tv_prize_label);
            prizeText = (TextView)itemView.findViewById(R.id.tv_prize_value);
            prizeIcon = (ImageView)itemView.findViewById(R.id.iv_prize_icon);
        }
    }
}
