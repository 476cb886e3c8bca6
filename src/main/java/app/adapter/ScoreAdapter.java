/*
 * Shows a per-round score table for a two-player match: one row per RoundResult with the round
 * label, the game name and its icon, and both players' scores. The caller can turn on
 * showLeftWhenEmpty so that a second player's zero score is shown as the left string resource
 * instead of 0. Game names are short codes, and setGameIcon maps each one to a drawable while
 * binding.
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

import app.battle.model.RoundResult;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

/**
 * Adapter for the recycler view that shows the scores of each round.
 */
public class ScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Context context;
    public ArrayList<RoundResult> items;
    /**
     * Off by default and turned on through setShowLeftWhenEmpty. The flag is read only during
     * binding, so rows already on screen change only after the adapter is notified.
     */
    public boolean showLeftWhenEmpty = false;


    public ScoreAdapter(Context context, ArrayList<RoundResult> items) {
        this.context = context;
        this.items = items;
    }

    public void setShowLeftWhenEmpty(boolean showLeftWhenEmpty) {
        this.showLeftWhenEmpty = showLeftWhenEmpty;
    }

    /**
     * Maps a game code to its icon. Several codes share a drawable: QE and MG use matching, CC and
     * AA use card_calculation, COD and SORT use rapid_sort, and TTN and TTNP use touch_the_number.
     * An unknown code leaves the image view untouched, so it keeps whatever it showed before.
     * gameName must be non-null, because a switch on a String throws NullPointerException on null.
     */
    private void setGameIcon(ImageView icon, String gameName) {

        switch(gameName) {
            case "HL":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.high_low));
                break;
            case "OP":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.operations));
                break;
            case "CC":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.card_calculation));
                break;
            case "SMPCT":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.simplicity));
                break;
            case "COD":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.rapid_sort));
                break;
            case "CONC":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.concentration));
                break;
            case "TTN":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.touch_the_number));
                break;
            case "FTA":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.flick_master));
                break;
            case "QE":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.matching));
                break;
            case "MG":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.matching));
                break;
            case "AA":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.card_calculation));
                break;
            case "SORT":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.rapid_sort));
                break;
            case "TTNP":
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.touch_the_number));
                break;
            default:
                break;

        }

    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is zero for an empty list.
        if(items.size() > 0)
            return items.size();
        else
            return 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ScoreViewHolder pvh = (ScoreViewHolder) holder;
        pvh.player1ScoreText.setText(String.valueOf(items.get(position).getPlayerOneScore()));
        pvh.player2ScoreText.setText(String.valueOf(items.get(position).getPlayerTwoScore()));
        // The second score is written first and then overwritten, so the left label appears only
        // when the flag is on and the score is exactly 0. Example: with the flag on, a round of
        // 120 to 0 shows 120 and the left text, while 120 to 35 shows 120 and 35.
        // getPlayerTwoScore must not return null here, because intValue is called on it.
        if(showLeftWhenEmpty && items.get(position).getPlayerTwoScore().intValue() == 0)
            pvh.player2ScoreText.setText(context.getResources().getString(R.string.left));
        pvh.roundText.setText(items.get(position).getRoundText());
        pvh.gameNameText.setText(items.get(position).getGameName());
        // The icon is chosen from the same game name that is shown in the text just above.
        setGameIcon(pvh.gameIcon,items.get(position).getGameName());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score_layout, parent, false);
        return new ScoreViewHolder(view);

    }

    public class ScoreViewHolder extends RecyclerView.ViewHolder {


        public TextView roundText;
        public TextView gameNameText;
        public TextView player1ScoreText;
        public TextView player2ScoreText;
        public ImageView gameIcon;


        /**
         * Caches the five child views of one score row so that every later bind can reuse them.
         */
        public ScoreViewHolder(View itemView) {
            super(itemView);
            player1ScoreText = (TextView)itemView.findViewById(R.id.p1_score);
            player2ScoreText = (TextView)itemView.findViewById(R.id.p2_score);
            roundText = (TextView)itemView.findViewById(R.id.roundTextView);
            gameNameText = (TextView)itemView.findViewById(R.id.gameNameTextView);
            gameIcon = (ImageView)itemView.findViewById(R.id.gameIconImageView);
        }
    }
}
