/*
 * Shows a leaderboard in which an optional Podium item draws the top three in one row and each
 * RankingEntry item draws one numbered row. getItemViewType returns 0 for a Podium and 1 for
 * anything else, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * item to the expected model. The number shown on each rank row comes from its position, shifted
 * by whether a Podium leads the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image.ImageLoader;
import app.model.leaderboard.Podium;
import app.model.leaderboard.RankingEntry;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds Podium and RankingEntry objects. The rank numbering expects a Podium, if there is one,
     * to be at index 0.
     */
    public ArrayList<Object> items;
    public Context context;

    public LeaderboardAdapter(Context context, ArrayList<Object> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item that is not a Podium is later cast to RankingEntry, so other types would fail
        // at bind time.
        if (items.get(position) instanceof Podium) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 0) {
            TopperViewHolder topViewHolder = (TopperViewHolder) holder;
            topViewHolder.bindTopper((Podium)items.get(position));
        } else {
            // With the podium at position 0, the row at position 1 is shown as "4."; without one,
            // the row at position 0 is "1.".
            RankViewHolder rankViewHolder = (RankViewHolder) holder;
            // rows after the podium continue the ranking from the fourth place
            rankViewHolder.bindRank((RankingEntry) items.get(position),position + (items.get(0) instanceof Podium ? 3 : 1));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 0 inflates the podium layout. Every other type inflates the light rank-row layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leader_board_topper, parent, false);
            return new TopperViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lb_light, parent, false);
            return new RankViewHolder(view);
        }
    }

    /**
     * Holds the three fixed podium slots, each with a name, points, avatar and flag.
     */
    public class TopperViewHolder extends RecyclerView.ViewHolder {
        public TextView goldNameText;
        public TextView silverNameText;
        public TextView bronzeNameText;

        public TextView goldPointsText;
        public TextView silverPointsText;
        public TextView bronzePointsText;

        public CircleImageView goldAvatar;
        public CircleImageView silverAvatar;
        public CircleImageView bronzeAvatar;

        public ImageView goldFlag;
        public ImageView silverFlag;
        public ImageView bronzeFlag;

        public TopperViewHolder(@NonNull View itemView) {
            super(itemView);
            goldNameText = itemView.findViewById(R.id.tv_un_gold);
            silverNameText = itemView.findViewById(R.id.tv_un_silver);
            bronzeNameText = itemView.findViewById(R.id.tv_un_bronze);

            goldPointsText = itemView.findViewById(R.id.tv_points_gold);
            silverPointsText = itemView.findViewById(R.id.tv_points_silver);
            bronzePointsText = itemView.findViewById(R.id.tv_points_bronze);

            goldAvatar = itemView.findViewById(R.id.iv_gold);
            silverAvatar = itemView.findViewById(R.id.iv_silver);
            bronzeAvatar = itemView.findViewById(R.id.iv_bronze);

            goldFlag = itemView.findViewById(R.id.iv_falg_gold);
            silverFlag = itemView.findViewById(R.id.iv_falg_silver);
            bronzeFlag = itemView.findViewById(R.id.iv_falg_bronze);
        }

        /**
         * Fills all three slots from the first, second and third entries.
         */
        public void bindTopper(Podium topperData) {

            // When the podium is not complete, nothing is set, so the views keep their layout
            // defaults or their content from an earlier bind.
            if(topperData.isComplete())
            {
                goldNameText.setText(topperData.getFirst().getUsername());
                goldPointsText.setText(String.valueOf(topperData.getFirst().getTotalPoints()));
                ImageLoader.with(context).load(topperData.getFirst().avatar).placeholder(context.getResources().getDrawable(R.drawable.gorilla_avatar)).into(goldAvatar);

                // A flag is shown only for a non-null, non-empty URL. Otherwise it is set to GONE,
                // so an earlier flag does not stay visible.
                if(topperData.getFirst().flagUrl != null && !topperData.getFirst().flagUrl.isEmpty())
                {
                    goldFlag.setVisibility(View.VISIBLE);
                    ImageLoader.with(context).load(topperData.getFirst().flagUrl).into(goldFlag);
                }
                else
                {
                    goldFlag.setVisibility(View.GONE);
                }


                silverNameText.setText(topperData.getSecond().getUsername());
                silverPointsText.setText(String.valueOf(topperData.getSecond().getTotalPoints()));
                ImageLoader.with(context).load(topperData.getSecond().avatar).placeholder(context.getResources().getDrawable(R.drawable.gorilla_avatar)).into(silverAvatar);

                if(topperData.getSecond().flagUrl != null && !topperData.getSecond().flagUrl.isEmpty())
                {
                    silverFlag.setVisibility(View.VISIBLE);
                    ImageLoader.with(context).load(topperData.getSecond().flagUrl).into(silverFlag);
                }
                else
                {
                    silverFlag.setVisibility(View.GONE);
                }


                bronzeNameText.setText(topperData.getThird().getUsername());
                bronzePointsText.setText(String.valueOf(topperData.getThird().getTotalPoints()));
                ImageLoader.with(context).load(topperData.getThird().avatar).placeholder(context.getResources().getDrawable(R.drawable.gorilla_avatar)).into(bronzeAvatar);

                if(topperData.getThird().flagUrl != null && !topperData.getThird().flagUrl.isEmpty())
                {
                    bronzeFlag.setVisibility(View.VISIBLE);
                    ImageLoader.with(context).load(topperData.getThird().flagUrl).into(bronzeFlag);
                }
                else
                {
                    bronzeFlag.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Holds the views for one numbered ranking row.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView rankText;
        public TextView nameText;
        public TextView scoreText;
        public CircleImageView avatarView;
        public ImageView flagView;

        public RankViewHolder(@NonNull View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.tv_rank);
            nameText = itemView.findViewById(R.id.tv_un);
            scoreText = itemView.findViewById(R.id.tv_score);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            flagView = itemView.findViewById(R.id.iv_falg);
        }

        /**
         * The rank is passed in by the adapter instead of being read from the entry, so the
         * display order decides the number.
         */
        public void bindRank(RankingEntry rankData,int rank) {
            // For example, a rank of 4 is shown as "4.".
            rankText.setText(String.valueOf(rank)+".");

            nameText.setText(rankData.getUsername());

            scoreText.setText(String.valueOf(rankData.getTotalPoints()));

            ImageLoader.with(context).load(rankData.avatar).placeholder(context.getResources().getDrawable(R.drawable.gorilla_avatar)).into(avatarView);

            // As on the podium, an empty or null flag URL hides the flag instead of loading it.
            if(rankData.flagUrl != null && !rankData.flagUrl.isEmpty())
            {
                ImageLoader.with(context).load(rankData.flagUrl).into(flagView);

                flagView.setVisibility(View.VISIBLE);
            }
            else
            {
                flagView.setVisibility(View.GONE);
            }
        }
    }
}
