/*
 * Shows a tournament's prize table: one row per Prize with its finishing position and amount, plus
 * an icon chosen from the adapter-wide prizeType. There is a single row layout and a single holder
 * type, which is why onBindViewHolder can cast every holder to PrizeViewHolder.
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

import app.tourney.Prize;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

public class PrizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Context context;
    public ArrayList<Prize> prizes;
    /**
     * Applies to every row. The tested values are real and cash; any other value gets the free
     * coin icon.
     */
    public String prizeType;


    public PrizeAdapter(Context context, ArrayList<Prize> prizes, String prizeType) {
        this.context = context;
        this.prizes = prizes;
        this.prizeType = prizeType;
    }

    @Override
    public int getItemCount() {
        // A null prize list counts as empty, so no rows are created.
        return (prizes != null ? prizes.size() : 0);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // This cast holds because onCreateViewHolder only ever returns a PrizeViewHolder.
        PrizeViewHolder pvh = (PrizeViewHolder) holder;
        pvh.rankText.setText(String.valueOf(prizes.get(position).position));
        pvh.prizeValueText.setText(String.valueOf(prizes.get(position).amount));
        // A switch on a String requires prizeType to be non-null. Example: with prizeType cash, a
        // prize at position 2 worth 500 shows rank 2, value 500 and the money bag icon.
        switch(prizeType) {
            case "real":
                pvh.prizeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.diamond));
                break;
            case "cash":
                pvh.prizeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_money_bag));
                break;
            default:
                pvh.prizeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.free_coin));
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prize_distribution, parent, false);
        return new PrizeViewHolder(view);

    }

    public class PrizeViewHolder extends RecyclerView.ViewHolder {


        public TextView rankText;
        public TextView prizeValueText;
        public ImageView prizeIcon;


        public PrizeViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView)itemView.findViewById(R.id.tv_rank);
            prizeValueText = (TextView)itemView.findViewById(R.id.tv_prize_value);
            prizeIcon = (ImageView)itemView.findViewById(R.id.iv_prize_value);

        }
    }
}
