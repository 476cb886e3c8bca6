/*
 * Announces the player's current grade from a GradeProgress and offers a share action. The grade
 * is passed to the constructor and read once in onCreate. Share hands that same object to the
 * listener and dismisses; Close only dismisses.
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
import app.model.GradeProgress;

import java.util.Objects;

public class GradeUpdateDialog extends Dialog {

    public interface ShareListener {
        void onShare(GradeProgress grade);
    }

    public ImageView gradeImage, closeButton;
    public TextView gradeName, gradePoints, nextGradeMessage, shareButton;
    public ShareListener listener;
    public Context context;
    public GradeProgress grade;

    public GradeUpdateDialog(Context context, GradeProgress grade) {
        super(context);
        this.context = context;
        this.grade = grade;
    }

    public GradeUpdateDialog setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_grade_update);

        gradeImage = findViewById(R.id.gradeImageView);
        gradeName = findViewById(R.id.tv_grade_name);
        gradePoints = findViewById(R.id.tv_grade_points);
        nextGradeMessage = findViewById(R.id.tv_next_grade_message);
        shareButton = findViewById(R.id.shareButton);
        closeButton = findViewById(R.id.closeBtn);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setListener must run before Share can be tapped.
                listener.onShare(grade);
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // With a null grade every view keeps its layout defaults. The image, name and next-grade
        // message are set only when their strings are non-empty.
        if (grade != null) {
            if (grade.currentGradeImage != null && !grade.currentGradeImage.isEmpty()) {
                ImageLoader.with(context).load(grade.currentGradeImage).into(gradeImage);
            }

            if (grade.currentGrade != null && !grade.currentGrade.isEmpty()) {
                gradeName.setText(grade.currentGrade);
            }

            if (grade.nextGrade != null && !grade.nextGrade.isEmpty()) {
                // The format string takes the points still needed first and the next grade's name
                // second.
                nextGradeMessage.setText(String.format(context.getResources().getString(R.string.next_grade_message),
                        grade.pointsToNextGrade(), grade.nextGrade));
            }

            // Shows pointsToNextGrade, the same number used in the message, and is set even when
            // no next grade is named.
            gradePoints.setText(String.valueOf(grade.pointsToNextGrade()));
        }
    }
}
