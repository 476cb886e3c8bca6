/*
 * Shows a list of tournament rules in a RecyclerView that it inflates from its own layout. The
 * constructor connects an adapter to an empty list, and setRules later replaces that list and
 * refreshes the rows.
 */
package com.talreria.dominator.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;

import app.adapter.RuleInfoAdapter;
import app.tourney.TourneyRule;

import java.util.ArrayList;

public class TournamentRulesView extends FrameLayout {

    public Context context;
    public ArrayList<TourneyRule> rules = new ArrayList<>();
    public RuleInfoAdapter adapter;

    public TournamentRulesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with attachToRoot set to true makes this view the parent, so findViewById can
        // find the RecyclerView straight after.
        LayoutInflater.from(this.context)
                .inflate(R.layout.view_tournament_rules, this, true);

        RecyclerView rulesRecyclerView = this.findViewById(R.id.rulesRecyclerView);
        rulesRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.adapter = new RuleInfoAdapter(this.context, this.rules);
        rulesRecyclerView.setAdapter(this.adapter);
    }

    public void setRules(ArrayList<TourneyRule> rules) {
        // The caller's list object itself goes to the adapter, not a copy, so later edits to it
        // are not announced until something calls notify again.
        this.rules = rules;
        this.adapter.items = this.rules;
        this.adapter.notifyDataSetChanged();
    }
}
