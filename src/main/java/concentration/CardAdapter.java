/*
 * Binds the cards of one board to flip views in a RecyclerView and reports taps back through
 * OnCardClickListener. Each bind reads the card's flags. When faceUp is set, the view turns to
 * side 1 and takes a one-shot click; otherwise it turns to side 0 with no clicks. When matched is
 * set, the view is hidden. The list passed in is stored as is, so the caller changes card flags
 * and then notifies the adapter to rebind.
 */
package concentration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;

import app.util.AppUtils;

import eu.davidea.flipview.FlipView;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    public Context context;
    public ArrayList<Card> cards;
    public OnCardClickListener listener;

    public interface OnCardClickListener {
        void onCardClick(int position, Card card);
    }

    public CardAdapter(Context context, ArrayList<Card> cards, OnCardClickListener listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }

    public CardViewHolder holder;
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_flip_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Card card = cards.get(position);
        loadCardImage(holder, cards.get(position).value);
        // A rebind turns the view with a 300 argument to flip, while a tap turns it back at once
        // with 0.
        holder.flipView.setFlipInterval(1);
        if(card.getFaceUp()){
            holder.flipView.flip(1, 300);
            holder.flipView.setClickable(true);
            // The click clears faceUp and clickability before reporting, so a second tap on the
            // same view does nothing until the caller re-arms the card and rebinds it.
            holder.flipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    card.setFaceUp(false);
                    holder.flipView.setClickable(false);
                    holder.flipView.flip(0, 0);
                    listener.onCardClick(position, card);
                }
            });
        }
        else{
            holder.flipView.flip(0, 300);
            holder.flipView.setClickable(false);
        }

        holder.flipView.setOnFlippingListener(new FlipView.OnFlippingListener() {
            @Override
            public void onFlipped(FlipView view, boolean newSide) {

            }
        });
        // Visibility is set both ways because holders are recycled, and a view hidden for a
        // matched card would otherwise stay hidden for the next card bound to it.
        if(card.getMatched()){
            holder.flipView.setVisibility(View.GONE);
        }
        else{
            holder.flipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView cardImage;
        public FlipView flipView;
        public CardViewHolder(View itemView) {
            super(itemView);
            flipView = itemView.findViewById(R.id.flip_view);
            cardImage = itemView.findViewById(R.id.card_image_view);
        }
    }

    /**
     * Values 1 to 8 each pick a shape drawable. Any other value leaves the image view unchanged,
     * which for a recycled holder means the previous card's shape.
     */
    public void loadCardImage(final CardViewHolder holder, int value) {

        if(value==1){
            AppUtils.setImageFromResource(context, R.drawable.shape_1, holder.cardImage);
        }
        else if(value==2){
            AppUtils.setImageFromResource(context, R.drawable.shape_2, holder.cardImage);
        }
        else if(value==3){
            AppUtils.setImageFromResource(context, R.drawable.shape_3, holder.cardImage);
        }
        else if(value==4){
            AppUtils.setImageFromResource(context, R.drawable.shape_4, holder.cardImage);
        }
        else if(value==5) {
            AppUtils.setImageFromResource(context, R.drawable.shape_5, holder.cardImage);
        }

        else if(value==6) {
            AppUtils.setImageFromResource(context, R.drawable.shape_6, holder.cardImage);
        }
        else if(value==7) {
            AppUtils.setImageFromResource(context, R.drawable.shape_7, holder.cardImage);
        }
        else if(value==8) {
            AppUtils.setImageFromResource(context, R.drawable.shape_8, holder.cardImage);
        }
    }

}
