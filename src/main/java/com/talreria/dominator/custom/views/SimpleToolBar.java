/*
 * A screen's top bar inflated from its own layout, with a back button, a title and a right icon
 * button. One of the two setup methods stores the listener, sets the title and decides whether the
 * right button shows. Both click handlers look the listener up at tap time and do nothing while it
 * is null. Each setup call replaces the previous listener and visibility, so calling setup after
 * setupWithIcon hides the icon again.
 */
package com.talreria.dominator.custom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

/**
 * A screen's top bar: a back button, a title and an optional icon button on the right. Clicks go to
 * the listener given to setup or setupWithIcon.
 */
public class SimpleToolBar extends FrameLayout {
    public View backGroundView;
    public ImageView backButton;
    public TextView titleText;
    public ImageView rightButton;

    /**
     * Null until a setup method runs, so taps before setup are dropped; each later setup call
     * overwrites it.
     */
    public ToolBarListener listener;

    public interface ToolBarListener {
        void onBackClick();

        void onRightClick();
    }

    public SimpleToolBar(Context context) {
        this(context, null);
    }

    public SimpleToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing true attaches the children to this frame before the lookups below run.
        LayoutInflater.from(context).inflate(R.layout.view_simple_toolbar, this, true);

        backGroundView = findViewById(R.id.toolbarBackground);
        backButton = findViewById(R.id.toolbarBackButton);
        titleText = findViewById(R.id.toolbarTitle);
        rightButton = findViewById(R.id.toolbarRightButton);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * Back button and title; the right button stays hidden.
     */
    public void setup(String title, ToolBarListener listener) {
        this.listener = listener;
        titleText.setText(title);
        // GONE rather than INVISIBLE, so the hidden button leaves no gap; this also undoes an
        // earlier setupWithIcon.
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Back button, title and a right button showing the given icon.
     */
    public void setupWithIcon(String title, Drawable rightIcon, ToolBarListener listener) {
        this.listener = listener;
        titleText.setText(title);
        rightButton.setImageDrawable(rightIcon);
        // Set visible here because an earlier setup call may have hidden it.
        rightButton.setVisibility(View.VISIBLE);
    }

    public View getBackGroundView() {
        return backGroundView;
    }
}
