/*
 * Shows a board's tiles as a RecyclerView grid and forwards taps to the fragment. On each bind it
 * draws the tile's character and picks the selected or unselected background and text color from
 * the tile's flag. The fragment passes the board's own tile list, changes flags on those shared
 * Tile objects and calls notifyItemChanged, which rebinds the tile with its new look.
 */
package app.matching;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

public class TileAdapter extends RecyclerView.Adapter<TileAdapter.TileHolder> {

    public Context context;
    public OnTileClickListener listener;
    public ArrayList<Tile> tiles;

    public TileAdapter(Context context, ArrayList<Tile> tiles, OnTileClickListener listener) {
        this.context = context;
        this.tiles = tiles;
        this.listener = listener;
    }

    public interface OnTileClickListener {
        void onTileClick(int position, Tile tile);
    }

    public class TileHolder extends RecyclerView.ViewHolder {
        public TextView tileText;
        public FrameLayout tileLayout;

        public TileHolder(View view) {
            super(view);
            tileLayout = view.findViewById(R.id.tileLayout);
            tileText = view.findViewById(R.id.tileTextView);
        }
    }

    @Override
    public void onBindViewHolder(TileHolder holder, final int position) {
        holder.tileText.setText(String.valueOf(tiles.get(position).value));

        // getSelected returns a Boolean that is unboxed here; Tile starts it at false.
        if (tiles.get(position).getSelected()) {
            holder.tileText.setBackground(context.getResources().getDrawable(R.drawable.match_tile_selected));
            holder.tileText.setTextColor(context.getResources().getColor(R.color.white));
        } else  {
            holder.tileText.setBackground(context.getResources().getDrawable(R.drawable.match_tile_unselected));
            holder.tileText.setTextColor(context.getResources().getColor(R.color.slate_blue));
        }


        // Each bind sets a new click listener, replacing the one from the holder's previous
        // position. The listener reports the position captured at bind time and the tile found
        // there at the moment of the click.
        holder.tileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTileClick(position, tiles.get(position));
            }
        });

    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_tile, parent, false);
        return new TileHolder(v);
    }

    @Override
    public int getItemCount() {
        // The item count follows the size of the shared tile list.
        return tiles.size();
    }
}
