/*
 * Shows an incoming challenge for one lobby table and reports the player's choice. Callers build
 * it fluently: the constructor takes the challenge, the setters store display strings and the
 * listener, and onCreate reads those fields once to fill the layout. Every setter must therefore
 * run before the dialog is first shown. Accept and Reject each pass the same challenge object to
 * the listener and then dismiss the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

import app.image.ImageLoader;
import app.model.response.LobbyTableResponse;

import java.util.Objects;

public class ChallengeRequestDialog extends Dialog {

    /**
     * Callback for the two buttons; both methods receive the challenge given to the constructor.
     */
    public interface ChallengeListener {
        void onReject(LobbyTableResponse challenge);

        void onAccept(LobbyTableResponse challenge);
    }

    public ImageView challengerImageView;
    public TextView challengerNameView, entryFeeView, gameCountView, prizeView, acceptButton, rejectButton;
    public ChallengeListener listener;
    public Context context;
    public String avatarUrl, challengerName, entryFee, gameCount, prize;
    public LobbyTableResponse challenge;

    /**
     * Uses the CustomDialog theme; the challenge is kept only to hand back to the listener.
     */
    public ChallengeRequestDialog(Context context, LobbyTableResponse challenge) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.challenge = challenge;
    }

    public ChallengeRequestDialog setListener(ChallengeListener listener) {
        this.listener = listener;
        return this;
    }

    public ChallengeRequestDialog setAvatarUrl(String url) {
        this.avatarUrl = url;
        return this;
    }

    public ChallengeRequestDialog setChallengerName(String challengerName) {
        this.challengerName = challengerName;
        return this;
    }

    public ChallengeRequestDialog setEntryFee(String entryFee) {
        this.entryFee = entryFee;
        return this;
    }

    public ChallengeRequestDialog setGameCount(String gameCount) {
        this.gameCount = gameCount;
        return this;
    }

    public ChallengeRequestDialog setPrize(String prize) {
        this.prize = prize;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own shape show; the title feature is
        // requested before setContentView, which Android requires.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_challenge_request);

        challengerImageView = findViewById(R.id.challengerImageView);
        challengerNameView = findViewById(R.id.challengerUsernameTextView);
        entryFeeView = findViewById(R.id.entryFeeTextView);
        gameCountView = findViewById(R.id.gameCountTextView);
        prizeView = findViewById(R.id.prizeTextView);

        acceptButton = findViewById(R.id.acceptButton);
        rejectButton = findViewById(R.id.rejectButton);

        // The listener is called without a null check, so setListener is expected before the user
        // can tap either button.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAccept(challenge);
                dismiss();
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReject(challenge);
                dismiss();
            }
        });

        // Each field is applied only when non-null and non-empty; otherwise the view keeps the
        // text or image from the layout. The avatar shows the gorilla placeholder while it loads.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            ImageLoader.with(context).load(avatarUrl)
                    .placeholder(context.getResources().getDrawable(R.drawable.gorilla_avatar)).into(challengerImageView);
        }

        if (challengerName != null && !challengerName.isEmpty()) {
            challengerNameView.setText(challengerName);
        }

        if (entryFee != null && !entryFee.isEmpty()) {
            entryFeeView.setText(entryFee);
        }

        if (gameCount != null && !gameCount.isEmpty()) {
            gameCountView.setText(gameCount);
        }

        if (prize != null && !prize.isEmpty()) {
            prizeView.setText(prize);
        }
    }
}
