/*
 * Shows a bottom-sheet dialog whose header, message, button, image and looping Lottie animation
 * each appear only when the matching constructor argument is supplied, coloured by a light or dark
 * theme. The constructor stores all content, onCreateView applies it to the inflated layout, and a
 * button tap is reported through PermissionDialogListener.onConfirm if a listener has been set.
 */
package app.gameplay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brain.puzzle.battle.R;

public class PermissionDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    public Context context;
    public String title;
    public String message;
    public String buttonText;
    public Drawable image;
    public int animationResId;
    public PermissionDialogListener listener;
    /**
     * THEME_DARK selects the dark colours in onCreateView; any other value, including the default
     * THEME_LIGHT, gets the light ones.
     */
    public int darkTheme = THEME_LIGHT;

    public PermissionDialogFragment(Context context,
                                    String title,
                                    String message,
                                    String buttonText,
                                    Drawable image,
                                    int animationResId,
                                    int theme) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.image = image;
        this.animationResId = animationResId;
        darkTheme = theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission, container, false);

        ConstraintLayout content = view.findViewById(R.id.rootLayout);
        TextView dialogHeader = view.findViewById(R.id.dialog_header);
        TextView messageTV = view.findViewById(R.id.tv_message);
        TextView buttonTV = view.findViewById(R.id.tv_button_ok);
        ImageView heroIV = view.findViewById(R.id.iv_hero);
        LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottie_animation_view);

        // Null and empty strings are treated alike: the view is hidden with GONE, so it takes no
        // space in the layout.
        if (title != null && !title.isEmpty()) {
            dialogHeader.setText(title);
            dialogHeader.setVisibility(View.VISIBLE);
        } else {
            dialogHeader.setVisibility(View.GONE);
        }

        if (message != null && !message.isEmpty()) {
            messageTV.setText(message);
            messageTV.setVisibility(View.VISIBLE);
        } else {
            messageTV.setVisibility(View.GONE);
        }

        // The confirm listener is attached only when the button is shown, and a tap does nothing
        // until setListener has been called.
        if (buttonText != null && !buttonText.isEmpty()) {
            buttonTV.setText(buttonText);
            buttonTV.setVisibility(View.VISIBLE);
            buttonTV.setOnClickListener(v -> {
                if (listener != null)
                    listener.onConfirm();
            });
        } else {
            buttonTV.setVisibility(View.GONE);
        }

        if (image != null) {
            heroIV.setImageDrawable(image);
            heroIV.setVisibility(View.VISIBLE);
        } else {
            heroIV.setVisibility(View.GONE);
        }

        // Zero means no animation; any other value is loaded as a Lottie resource and restarts
        // from the beginning indefinitely.
        if (animationResId != 0) {
            lottieAnimationView.setAnimation(animationResId);
            lottieAnimationView.playAnimation();
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.setRepeatMode(ValueAnimator.RESTART);
            lottieAnimationView.setVisibility(View.VISIBLE);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
        }

        // Colours are resolved through getContext(), the context the dialog is attached to, rather
        // than through the stored context field.
        if (darkTheme == THEME_DARK) {
            content.setBackgroundColor(getContext().getResources().getColor(R.color.dark_background));
            dialogHeader.setTextColor(getContext().getResources().getColor(R.color.white));
            messageTV.setTextColor(getContext().getResources().getColor(R.color.lite_background));
        } else {
            content.setBackgroundColor(Color.parseColor("#E0E0E0"));
            dialogHeader.setTextColor(getContext().getResources().getColor(R.color.dark_accent_color));
            messageTV.setTextColor(getContext().getResources().getColor(R.color.dark_slate_gray));
        }

        return view;
    }

    public interface PermissionDialogListener {
        void onConfirm();
    }
}
