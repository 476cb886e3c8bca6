/*
 * Shows a small player card with a round avatar and name, grade and rank text. setProfile fills
 * them all at once, and the getters hand out the inner views so callers can change or style a
 * single field directly.
 */
package com.talreria.dominator.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;

public class PlayerMiniProfileView extends FrameLayout {

    public CircleImageView profileImage;

    public TextView profileName;
    public TextView profileGrade;
    public TextView profileRank;

    public Context context;

    public PlayerMiniProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.mini_profile_view, this, true);

        profileImage = findViewById(R.id.profile_image);

        profileName = findViewById(R.id.profile_name);
        profileGrade = findViewById(R.id.profile_grade);
        profileRank = findViewById(R.id.profile_rank);

    }

    /**
     * Fetches the image as a bitmap into the avatar, with the gorilla avatar drawable as a
     * placeholder; the three strings are set as given.
     */
    public void setProfile(String imageUrl, String name, String grade, String rank) {

        Glide.with(context).asBitmap().load(imageUrl).placeholder(this.getResources().getDrawable(R.drawable.gorilla_avatar)).into(profileImage);
        profileName.setText(name);
        profileGrade.setText(grade);
        profileRank.setText(rank);
    }

    public TextView getPlayerGradeTextView() {
        return profileGrade;
    }

    public TextView getPlayerRankTextView() {
        return profileRank;
    }

    public CircleImageView getProfileImageView() {
        return profileImage;
    }

    public TextView getProfilePlayerNameTextView() {
        return profileName;
    }

}
