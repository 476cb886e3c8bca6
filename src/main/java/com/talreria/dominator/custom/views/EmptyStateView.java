/*
 * Builds an empty-list placeholder by inflating its own layout into itself and keeping the four
 * child views in public fields. Callers fill those views through the getters, then call show. A
 * tap on the action button goes to whichever EmptyStateCallback is set at that moment, so the
 * callback can be set or swapped after construction.
 */
package com.talreria.dominator.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

/**
 * Shown in place of an empty list: an image, a title, a message and an action button. A tap on the
 * button goes to the current callback.
 */
public class EmptyStateView extends FrameLayout {
    public ImageView emptyStateImage;
    public TextView emptyStateTitle;
    public TextView emptyStateText;
    public TextView buttonAction;

    /**
     * Read on every click, not captured at construction; while it is null, taps are ignored.
     */
    public EmptyStateCallback callback;

    public interface EmptyStateCallback {
        void onRetry();
    }

    public EmptyStateView(Context context) {
        this(context, null);
    }

    public EmptyStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing true attaches the inflated children to this frame, so the findViewById calls
        // below search this layout and every field is set before the constructor returns.
        LayoutInflater.from(context).inflate(R.layout.view_empty_state, this, true);

        emptyStateImage = findViewById(R.id.emptyStateImage);
        emptyStateTitle = findViewById(R.id.emptyStateTitle);
        emptyStateText = findViewById(R.id.emptyStateText);
        buttonAction = findViewById(R.id.buttonAction);

        buttonAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
    }

    /**
     * Makes the view visible with whatever image and texts were last set.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        // Asks for a new measure pass so that texts or an image changed while the view was hidden
        // are laid out at their new size.
        requestLayout();
    }

    public ImageView getEmptyStateImage() {
        return emptyStateImage;
    }

    public TextView getEmptyStateTitle() {
        return emptyStateTitle;
    }

    public TextView getEmptyStateText() {
        return emptyStateText;
    }

    public TextView getButtonAction() {
        return buttonAction;
    }

    public void setCallback(EmptyStateCallback callback) {
        this.callback = callback;
    }
}
