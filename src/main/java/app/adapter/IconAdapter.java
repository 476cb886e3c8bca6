/*
 * Shows a list of drawables as tappable icons, each tinted with one colour, and reports a tap to
 * the listener with the drawable and its position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
    public Context context;
    public OnIconClickListener listener;
    /**
     * Shown in list order. The count and each bound icon come straight from this list.
     */
    public ArrayList<Drawable> icons;

    public IconAdapter(Context context, ArrayList<Drawable> icons,OnIconClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.icons = icons;
    }

    /**
     * Receives the tapped drawable together with its adapter position at bind time.
     */
    public interface OnIconClickListener{
        void onIconClick(Drawable icon, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, final int position) {

        holder.iconView.setImageDrawable(icons.get(position));
        // SRC_ATOP paints the lite colour only where the icon has pixels, so every icon keeps its
        // shape but takes the same colour.
        holder.iconView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.lite_color), PorterDuff.Mode.SRC_ATOP);
        // The click handler captures the position given at bind time and reads the drawable from
        // the list when tapped. A null listener makes taps do nothing.
        holder.iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClick(icons.get(position), position);
                }
            }
        });
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_icon_layout, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    /**
     * Caches the single image view that each row shows.
     */
    public class IconViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.chat_icon);
        }
    }
}
