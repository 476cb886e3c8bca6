/*
 * Lists a tournament's prize tiers in a scrolling list under an optional title. The prize list and
 * currency label come from the constructor and are handed to a PrizeAdapter in onCreate. Close
 * plays a click sound and dismisses.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;

import app.adapter.PrizeAdapter;
import app.tourney.Prize;
import app.util2.SoundEffectPlayer;

import java.util.ArrayList;
import java.util.Objects;

public class PrizeDistributionDialog extends Dialog {

    public Context context;
    public ArrayList<Prize> prizes;
    public TextView closeButton, headerView;
    public String title, currency;
    public RecyclerView prizeList;


    /**
     * Uses the CustomDialog theme, like ChallengeRequestDialog.
     */
    public PrizeDistributionDialog(Context context, ArrayList<Prize> prizes, String currency) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.prizes = prizes;
        this.currency = currency;
    }

    /**
     * Must be called before the first show; a null or empty title keeps the layout's header text.
     */
    public PrizeDistributionDialog setPrizeTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_prize_distribution);

        closeButton = findViewById(R.id.closeBtn);
        headerView = findViewById(R.id.dialog_header);
        prizeList = findViewById(R.id.distribution_rv);

        if (title != null && !title.isEmpty()) {
            headerView.setText(title);
        }

        // The adapter is created once in onCreate with the current list, so assigning a new list
        // to prizes afterwards does not reach the visible list.
        prizeList.setLayoutManager(new LinearLayoutManager(context));
        PrizeAdapter adapter = new PrizeAdapter(context, prizes, currency);
        prizeList.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundEffectPlayer.playClick();
                dismiss();
            }
        });
    }
}
