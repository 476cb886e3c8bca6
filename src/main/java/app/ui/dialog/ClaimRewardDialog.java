package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.brain.puzzle.battle.R;

import java.util.Objects;

/**
 * Reward dialog built with chained setters; each part is shown only when its value is set.
 * onCreate reads the fields once, on first show, so setters called after that have no visible
 * effect.
 */
public class ClaimRewardDialog extends Dialog {

    /**
     * Only STYLE_ALTERNATE changes the color scheme. Any other value, including unknown ones,
     * falls to the default branch.
     */
    public static final int STYLE_DEFAULT = 0, STYLE_ALTERNATE = 1;

    public interface ButtonClickListener {
        void onButtonClick(ClaimRewardDialog dialog);
    }

    public String title, message, buttonText;
    public Drawable image, buttonImage;
    public ButtonClickListener listener;
    public Context context;
    /**
     * An animationRes of 0 means no animation, since 0 is never a valid resource id.
     */
    public int animationRes, style = STYLE_DEFAULT;

    public ClaimRewardDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Sets the id of {@link com.airbnb.lottie.LottieDrawable} which is to be used as the dialog
     * animation. Defaults to {@link View#GONE}
     *
     * @param animationRes resource for the animation
     * @return our dialog instance
     */
    public ClaimRewardDialog setAnimationRes(int animationRes) {
        this.animationRes = animationRes;
        return this;
    }

    /**
     * Sets the text to be shown on the reward button.
     * If no text is provided, the reward button will not be shown at all
     *
     * @param buttonText text to display the reward
     * @return our dialog instance
     */
    public ClaimRewardDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    /**
     * Sets the listener which will be notified when the reward button
     * is clicked.
     *
     * @param listener callback for button click events
     * @return our dialog instance
     */
    public ClaimRewardDialog setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sets the image drawable to be rendered inside the reward button.
     * If no image is provided, the reward button will render text only.
     *
     * @param buttonImage image to be shown inside the reward button
     * @return our dialog instance
     */
    public ClaimRewardDialog setButtonImage(Drawable buttonImage) {
        this.buttonImage = buttonImage;
        return this;
    }

    /**
     * Sets the image drawable to be rendered for the dialog.
     * If no image is provided, the image view will not be shown at all
     *
     * @param image image to be shown in the dialog
     * @return our dialog instance
     */
    public ClaimRewardDialog setImage(Drawable image) {
        this.image = image;
        return this;
    }

    /**
     * Sets the message to be shown for the dialog.
     * If no message is provided, the message text view will not be shown at all
     *
     * @param message message to be shown in the dialog
     * @return our dialog instance
     */
    public ClaimRewardDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Sets the style for the dialog.
     * The dialog style has a specific set of colors associated with
     * different components of the dialog UI.
     * Defaults to {@link ClaimRewardDialog#STYLE_DEFAULT}
     *
     * @param style style parameter.
     * @return our dialog instance
     */
    public ClaimRewardDialog setStyle(int style) {
        this.style = style;
        return this;
    }

    /**
     * Sets the header text to be shown on the dialog.
     * If no title text is provided, the title text view will not be shown at all.
     *
     * @param title header text to be shown in the dialog header
     * @return our dialog instance
     */
    public ClaimRewardDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Shows the dialog only if the context provided is active
     * That is, if the context is not finishing or have been DESTROYED already
     */
    public void showIfActive() {
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        // Showing a dialog for an activity that is finishing or destroyed can fail with a
        // BadTokenException, hence the check.
        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_claim_reward);

        ConstraintLayout rootLayout = findViewById(R.id.rootLayout);
        ImageView close = findViewById(R.id.closeBtn);
        TextView title = findViewById(R.id.dialog_header);
        TextView message = findViewById(R.id.tv_message);
        ImageView image = findViewById(R.id.iv_hero);
        ImageView buttonImage = findViewById(R.id.iv_button_ok);
        TextView buttonText = findViewById(R.id.tv_button_ok);
        LinearLayout buttonOk = findViewById(R.id.buttonOk);
        LottieAnimationView animationView = findViewById(R.id.lottie_animation_view);

        if (this.title != null && !this.title.isEmpty()) {
            title.setText(this.title);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        if (this.message != null && !this.message.isEmpty()) {
            message.setText(this.message);
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }

        // The button appears only when it has text; an image alone is ignored. A click only
        // notifies the listener and does not dismiss, so the listener decides whether to close.
        if (this.buttonText != null && !this.buttonText.isEmpty()) {
            if (this.buttonImage != null) {
                buttonImage.setImageDrawable(this.buttonImage);
                buttonImage.setVisibility(View.VISIBLE);
            } else {
                buttonImage.setVisibility(View.GONE);
            }

            buttonText.setText(this.buttonText);
            buttonOk.setVisibility(View.VISIBLE);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onButtonClick(ClaimRewardDialog.this);
                }
            });
        } else {
            buttonOk.setVisibility(View.GONE);
        }

        if (this.image != null) {
            image.setImageDrawable(this.image);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        if (animationRes != 0) {
            // The animation loops forever, restarting from the first frame each time.
            animationView.setAnimation(animationRes);
            animationView.playAnimation();
            animationView.setRepeatCount(LottieDrawable.INFINITE);
            animationView.setRepeatMode(LottieDrawable.RESTART);
            animationView.setVisibility(View.VISIBLE);
        } else {
            animationView.setVisibility(View.GONE);
        }

        switch (style) {
            case STYLE_ALTERNATE:
                // SRC_ATOP keeps the background's shape and alpha and replaces its color.
                rootLayout.getBackground().setColorFilter(getContext().getResources().getColor(R.color.dark_background),
                        PorterDuff.Mode.SRC_ATOP);
                title.setTextColor(getContext().getResources().getColor(R.color.neon_orange));
                message.setTextColor(getContext().getResources().getColor(R.color.lite_background));
                close.setColorFilter(getContext().getResources().getColor(R.color.white),
                        PorterDuff.Mode.SRC_ATOP);
                break;

            default:
                rootLayout.getBackground().setColorFilter(Color.parseColor("#E0E0E0"),
                        PorterDuff.Mode.SRC_ATOP);
                title.setTextColor(getContext().getResources().getColor(R.color.neon_orange));
                message.setTextColor(getContext().getResources().getColor(R.color.dark_slate_gray));
                close.setColorFilter(getContext().getResources().getColor(R.color.dark_background),
                        PorterDuff.Mode.SRC_ATOP);
                break;
        }

        // Closing only dismisses; the listener is not notified.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
