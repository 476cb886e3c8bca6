/*
 * Inflates the home toolbar layout, shows the player's avatar, diamond count and coin count, and
 * forwards taps on the avatar and wallet icon to a HomeToolBarCallback. bind stores a profile and
 * the callback, then fills the views through populate. setCurrencyCounts overwrites just the two
 * counts, and setCallback swaps the callback without touching the display. playerData keeps the
 * last bound profile.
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

import de.hdodenhof.circleimageview.CircleImageView;

import app.image.ImageLoader;
import app.model.ProfileResponse;

public class HomeToolBar extends FrameLayout {
    public CircleImageView userImageView;
    public TextView diamondsCountText;
    public TextView coinsCountText;
    public ImageView walletIcon;

    public Context context;

    public HomeToolBarCallback listener;

    public ProfileResponse playerData;

    public HomeToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_home_toolbar, this, true);

        userImageView = findViewById(R.id.userImageView);

        diamondsCountText = findViewById(R.id.diamondsCount);

        coinsCountText = findViewById(R.id.coinsCount);

        walletIcon = findViewById(R.id.walletIcon);

        // Both click handlers call listener without a null check, so bind or setCallback must run
        // before the avatar or wallet can be tapped.
        userImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUserImageClick();
            }
        });

        walletIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWalletClick();
            }
        });
    }

    /**
     * Both arguments must be non-null because toString is called on them; playerData is left
     * unchanged.
     */
    public void setCurrencyCounts(Integer diamondsCount, Integer coinsCount) {
        diamondsCountText.setText(diamondsCount.toString());
        coinsCountText.setText(coinsCount.toString());
    }

    public void bind(ProfileResponse playerData, HomeToolBarCallback listener) {
        this.playerData = playerData;
        this.listener = listener;

        populate(this.playerData);
    }

    public void populate(ProfileResponse profile) {
        // A null profile, wallet or details skips every update, the image included, so earlier
        // values stay on screen; diamonds come from totalDiamonds and coins from freeCredits.
        if (!(profile == null || profile.userWallet == null || profile.userDetails == null)) {
            this.diamondsCountText.setText(String.valueOf(profile.userWallet.totalDiamonds));
            this.coinsCountText.setText(String.valueOf(profile.userWallet.freeCredits));
            ImageLoader.with(this.context).load(profile.userDetails.getProfileImage()).placeholder(this.context.getResources().getDrawable(R.drawable.gorilla_avatar)).into(this.userImageView);
        }
    }

    public CircleImageView getUserProfileImage() {
        return userImageView;
    }

    public void setCallback(HomeToolBarCallback callback) {
        listener = callback;
    }

    public interface HomeToolBarCallback {
        void onUserImageClick();
        void onWalletClick();
    }
}
