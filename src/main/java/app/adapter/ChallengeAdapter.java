/*
 * Shows a scrolling list of users, one row per entry in items, each with an avatar loaded through
 * ImageLoader, the username and a challenge button. RecyclerView calls onCreateViewHolder to
 * inflate rows and onBindViewHolder to fill them. A tap on a row's button hands that row's user to
 * the OnChallengeClickListener given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.model.response.UsersResponse;

import com.brain.puzzle.battle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.ChallengeViewHolder> {


    /**
     * The list is held by reference, so the caller's later changes to it appear only once the
     * adapter is notified.
     */
    public ArrayList<UsersResponse.User> items;
    public Context context;



    public OnChallengeClickListener listener;

    /**
     * Interface implemented by classes that want to receive button click events.
     */
    public interface OnChallengeClickListener {
        void onChallenge(UsersResponse.User user);
    }

    public ChallengeAdapter(Context context,ArrayList<UsersResponse.User> userList,OnChallengeClickListener listener) {
        this.items = userList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public ChallengeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_view, parent, false);
        return new ChallengeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChallengeViewHolder holder, int position) {
        // Declared final so that the click handler below reports the user bound to this row at
        // bind time.
        final UsersResponse.User item = items.get(position);
        ImageLoader.with(this.context).load(item.avatar)
                .into(holder.avatarImage);
        holder.userNameText.setText(item.username);





        // A new listener is set on every bind because a recycled holder would otherwise keep the
        // click target of the user it showed before.
        holder.challengeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChallenge(item);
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
    public class ChallengeViewHolder extends RecyclerView.ViewHolder  {


        public CircleImageView avatarImage;
        public TextView userNameText;
        public TextView playerNameText;
        public TextView challengeButton;


        /**
         * Looks up each child view once so that every later bind can reuse the references. The
         * cast requires the challenge button to be a TextView, or a subclass of it, in the layout.
         */
        public ChallengeViewHolder(View itemView) {
            super(itemView);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.playerImageView);
            userNameText = (TextView) itemView.findViewById(R.id.playerUserNameTextView);
            playerNameText = (TextView) itemView.findViewById(R.id.playerNameTextView);
            challengeButton = (TextView) itemView.findViewById(R.id.challengeButton);


        }
    }
}
