/*
 * Shows a list of integers as number cards and reports the value of a tapped card to the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

public class NumberCardAdapter extends RecyclerView.Adapter<NumberCardAdapter.NumberViewHolder> {

    public Context context;
    /**
     * The adapter shows these values in list order, and the list size sets the item count.
     */
    public ArrayList<Integer> numbers;
    public OnNumberClickListener listener;

    /**
     * Receives the card's number itself, not its position.
     */
    public interface OnNumberClickListener {
        void onNumberClick(int num);
    }

    public NumberCardAdapter(Context context, ArrayList<Integer> numbers, OnNumberClickListener listener) {
        this.context = context;
        this.numbers = numbers;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder holder, final int position) {

        // The value is captured when the row is bound, so a tap reports the number that was shown
        // even if the list changes later.
        final int number = numbers.get(position);

        holder.cardText.setText(String.valueOf(number));
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so one must be given to the
                // constructor before any card is tapped.
                listener.onNumberClick(number);
            }
        });
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item uses the same card-face layout, because this adapter has a single view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_front, parent, false);
        return new NumberViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    /**
     * Caches the card container, which receives taps, and the text view that shows the number.
     */
    public class NumberViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout cardLayout;
        public TextView cardText;

        public NumberViewHolder(@NonNull View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.card_layout);
            cardText = itemView.findViewById(R.id.card_text_view);
        }
    }
}
