/*
 * A tab item showing an icon and a title whose look follows the selected state. The constructor
 * inflates the layout into the view itself and resolves the two colours once. setSelected maps
 * true to showActive and false to showInactive.
 */
package app.ui.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

public class TabView extends FrameLayout {

    public Context context;
    public RelativeLayout rootLayout;
    public ImageView iconImageView;
    public TextView titleTextView;
    public int activeColor, inactiveColor;

    public TabView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_tab_layout, this, true);
        rootLayout = findViewById(R.id.tab_root_layout);

        iconImageView = findViewById(R.id.iconImageView);
        titleTextView = findViewById(R.id.titleTextView);

        activeColor = this.context.getResources().getColor(R.color.colorPrimaryDark);
        inactiveColor = this.context.getResources().getColor(R.color.textColorSubDark);
    }

    public void setTitleAndIcon(String title, Drawable icon) {
        titleTextView.setText(title);
        iconImageView.setImageDrawable(icon);
    }

    /**
     * Restores full opacity but leaves rotation alone, so a rotation applied through
     * getIconImageView stays while the tab is active.
     */
    public void showActive() {
        iconImageView.setAlpha(1f);
        titleTextView.setTextColor(activeColor);
    }

    /**
     * Dims the icon to 40% opacity and resets any rotation to 0.
     */
    public void showInactive() {
        iconImageView.setAlpha(0.4f);
        iconImageView.setRotation(0);
        titleTextView.setTextColor(inactiveColor);
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    /**
     * Calls super first so the view's selected state updates before the colours change.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            showActive();
        } else {
            showInactive();
        }
    }
}
