/*
 * Lists selectable games from a list of PlayerSlot items, showing each slot's detail label and
 * icon. RecyclerView inflates rows in onCreateViewHolder and fills them in onBindViewHolder. A
 * click anywhere on a row's layout passes that slot to the OnGameSelectListener given to the
 * constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PlayerSlot;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.PracticeViewHolder> {


    public ArrayList<PlayerSlot> items;
    public Context context;



    /**
     * Receives the slot of whichever row is tapped; it is set once, in the constructor.
     */
    public PracticeAdapter.OnGameSelectListener listener;

    /**
     * Interface implemented by classes that want to receive button click events.
     */
    public interface OnGameSelectListener {
        void onGameSelected(PlayerSlot item);
    }

    public PracticeAdapter(Context context,ArrayList<PlayerSlot> gameList,PracticeAdapter.OnGameSelectListener listener) {
        this.items = gameList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public PracticeAdapter.PracticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_practice, parent, false);
        return new PracticeAdapter.PracticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PracticeAdapter.PracticeViewHolder holder, int position) {
        // Both the text and the icon come from the slot's detail, so each PlayerSlot needs a
        // non-null detail whose iconRes is a valid drawable resource id.
        holder.gameNameText.setText(items.get(position).detail.label);
        holder.gameIcon.setImageResource(items.get(position).detail.iconRes);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot is looked up at click time with the position passed to this bind. For
                // example, a row bound at position 2 reports items.get(2) when tapped.
                listener.onGameSelected(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for the recycler view items.
     */
    public class PracticeViewHolder extends RecyclerView.ViewHolder  {


        public TextView gameNameText;
        public RelativeLayout itemLayout;
        public ImageView gameIcon;


        /**
         * The root of the row must be a RelativeLayout with id itemLayout, because the whole row
         * takes the click.
         */
        public PracticeViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            gameIcon = (ImageView)itemView.findViewById(R.id.gameIconImageView);
            gameNameText = (TextView) itemView.findViewById(R.id.gameNameTextView);


        }
    }
}
