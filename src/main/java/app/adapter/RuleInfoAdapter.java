/*
 * Lists tournament rules, each with its text and an optional image that Glide fetches from the
 * rule's imageUrl. Rows without a URL hide the image view, so only the text takes up space.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tourney.TourneyRule;

import com.brain.puzzle.battle.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Adapter for the recycler view that represents each of the tournament rules
 */
public class RuleInfoAdapter extends RecyclerView.Adapter<RuleInfoAdapter.RuleViewHolder> {


    public ArrayList<TourneyRule> items;
    public Context context;

    public RuleInfoAdapter(Context context,ArrayList<TourneyRule> RuleList) {
        this.context = context;
        this.items = RuleList;
    }

    @Override
    public RuleInfoAdapter.RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule_info, parent, false);
        return new RuleInfoAdapter.RuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RuleInfoAdapter.RuleViewHolder holder, int position) {
        holder.ruleText.setText(items.get(position).text);
        // Null and empty URLs both count as no image. Visibility is set in both branches because a
        // recycled row that showed an image must hide it again when rebound to a rule without one.
        if(items.get(position).imageUrl != null && !items.get(position).imageUrl.isEmpty()) {
            // Glide loads the URL off the main thread and places the result in the view once it is
            // ready.
            Glide.with(context).load(items.get(position).imageUrl).into(holder.ruleIcon);
            holder.ruleIcon.setVisibility(View.VISIBLE);
        }
        else
            holder.ruleIcon.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is zero for an empty list.
        if(items.size() > 0)
            return items.size();
        else
            return 0;
    }

    /**
     * Holder for the recycler view items.
     */
    public class RuleViewHolder extends RecyclerView.ViewHolder {


        public TextView ruleText;
        public ImageView ruleIcon;


        public RuleViewHolder(View itemView) {
            super(itemView);
            ruleText = (TextView) itemView.findViewById(R.id.tv_rule_info);
            ruleIcon = (ImageView) itemView.findViewById(R.id.iv_rule_info);
        }
    }
}
