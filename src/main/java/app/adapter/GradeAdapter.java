/*
 * Shows a row of grade tiers, each with an icon, a name, a points label and connector lines to its
 * neighbours, styled by where it sits relative to the player's current level. onBindViewHolder
 * resets the connectors, fills in the tier data, and then picks one of three styles: passed,
 * current or locked. Locked tiers also get a points label built from the player's points, read
 * from the shared Application.profile, with the player's part enlarged and coloured.
 */
package app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image.ImageLoader;
import app.model.Tier;

import java.util.ArrayList;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.GradeViewHolder> {
    /**
     * Each entry is drawn at the adapter position equal to its index, so the list order is the
     * display order.
     */
    public ArrayList<Tier> grades;
    public Context context;
    /**
     * Compared to adapter positions. Lower positions are passed, the equal position is current,
     * and higher ones are locked.
     */
    public Integer currentLevel;

    public GradeAdapter(Context context, ArrayList<Tier> grades, Integer currentLevel){
        this.grades = grades;
        this.context = context;
        this.currentLevel = currentLevel;
    }

    @Override
    public void onBindViewHolder(@NonNull GradeViewHolder holder, final int position) {
        // Both connectors are made visible first because a recycled holder may still carry GONE
        // from an end position.
        holder.leftLine.setVisibility(View.VISIBLE);
        holder.rightLine.setVisibility(View.VISIBLE);

        // The first tier has no left neighbour and the last has no right one. With a single tier,
        // position 0 takes the first branch, so only the left line is hidden.
        if (position == 0) {
            holder.leftLine.setVisibility(View.GONE);
        } else if (position == grades.size() - 1) {
            holder.rightLine.setVisibility(View.GONE);
        }

        // The avatar drawable is shown as a placeholder until the tier image has loaded.
        ImageLoader.with(context).load(grades.get(position).getImage()).placeholder(context.getResources().getDrawable(R.drawable.gorilla_avatar)).into(holder.gradeIcon);
        holder.gradeName.setText(grades.get(position).getName());
        // This label stays for passed and current tiers. The locked branch below replaces it.
        String s = String.format("%d/%d",grades.get(position).getMinimumPoints(), grades.get(position).getMinimumPoints());
        holder.gradePoints.setText(s);

        // For example, with currentLevel 2, positions 0 and 1 get both lines selected, position 2
        // only its left line, and positions 3 and up get neither, plus the overlay.
        if(position < currentLevel){
            holder.leftLine.setSelected(true);
            holder.rightLine.setSelected(true);
            holder.gradeIcon.setBorderColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.gradeName.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.gradePoints.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.gradeOverlay.setVisibility(View.GONE);
        }else if(position == currentLevel){
            holder.leftLine.setSelected(true);
            holder.rightLine.setSelected(false);
            holder.gradeIcon.setBorderColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.gradeName.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.gradePoints.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.gradeOverlay.setVisibility(View.GONE);
        }else{
            holder.leftLine.setSelected(false);
            holder.rightLine.setSelected(false);
            holder.gradeIcon.setBorderColor(context.getResources().getColor(R.color.dark_accent_color));
            holder.gradeName.setTextColor(context.getResources().getColor(R.color.dark_accent_color));
            holder.gradePoints.setTextColor(context.getResources().getColor(R.color.dark_accent_color));
            holder.gradeOverlay.setVisibility(View.VISIBLE);

            // For example, 120 current points against a 500 minimum gives "120/500".
            String pointsText =  String.format("%d/%d",Application.profile.gradeUpdate.playerCurrentPoints,grades.get(position).getMinimumPoints());

            SpannableString gradePointsLeft = new SpannableString(pointsText);

            // highlight and enlarge the user's own points in front of the slash
            gradePointsLeft.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), 0, pointsText.indexOf("/"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The spans cover only the characters before the slash, so "120" in "120/500" is
            // coloured and set to 18 dp, because the true flag makes the size density-independent.
            gradePointsLeft.setSpan(new AbsoluteSizeSpan(18, true), 0, pointsText.indexOf("/"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.gradePoints.setText(gradePointsLeft);
        }
    }

    @NonNull
    @Override
    public GradeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_grade, parent, false);
        return new GradeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    /**
     * Looks up the connector, icon, overlay and text views once per inflated row so binding can
     * reuse them.
     */
    public class GradeViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView gradeIcon;
        public CircleImageView gradeOverlay;

        public FrameLayout leftLine;
        public FrameLayout rightLine;

        public TextView gradeName;
        public TextView gradePoints;

        public GradeViewHolder(@NonNull View itemView) {
            super(itemView);

            gradeIcon = itemView.findViewById(R.id.iv_grade);
            gradeOverlay = itemView.findViewById(R.id.iv_grade_overlay);
            leftLine = itemView.findViewById(R.id.left_line);
            rightLine = itemView.findViewById(R.id.right_line);
            gradeName = itemView.findViewById(R.id.tv_grade_name);
            gradePoints = itemView.findViewById(R.id.tv_grade_points);
        }
    }
}
