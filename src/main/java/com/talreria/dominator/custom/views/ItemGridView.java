/*
 * Shows one number tile of a grid, keeps itself square, and reports taps on the tile to a
 * TileClickListener with the cell's address and number. Most animation methods take an address and
 * act only when it matches cellAddress, so a caller can send the same call to every cell and only
 * the matching one responds. setCell or restoreCell must run first, because they supply the
 * address, number and listener that those comparisons and the click handler unbox and use. The two
 * fade-outs record their animator in fadeAnimator so that restoreCell can cancel one still
 * running.
 */
package com.talreria.dominator.custom.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

import java.util.Timer;
import java.util.TimerTask;

public class ItemGridView extends FrameLayout implements View.OnClickListener {

    public TextView numberTile;

    public Integer cellAddress;
    public Integer cellNumberText;

    public Boolean selected = false;

    public Context context;

    /** The latest fadeOut or fadeOutVisible, which restoreCell cancels. */
    public ValueAnimator fadeAnimator;

    public ItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.item_grid_view, this, true);

        this.context = context;

        numberTile = findViewById(R.id.numberTile);

        numberTile.setOnClickListener(this);

    }

    private void scheduleReveal(int cellValue) {
        RevealThread rThread =  new RevealThread(this, cellValue);
        rThread.start();
    }

    public void scheduleDelay() {
        Timer timer = new Timer();

        TimerTask inactivityTask = new TimerTask() {

            @Override
            public void run() {
            }
        };
        timer.schedule(inactivityTask, 3000);
    }

    /**
     * Hides the tile at once with no animation and leaves its alpha as it is.
     */
    public void hideTile(int address) {
        if (address == cellAddress) {
            numberTile.setVisibility(INVISIBLE);
        }
    }

    /**
     * Fades alpha from 0 to 1 over 200 ms and makes the tile visible as it starts; this animator
     * is not stored in fadeAnimator, so restoreCell does not cancel it.
     */
    public void fadeIn(int address) {

        if (address == cellAddress) {
            final ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);

            va.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    numberTile.setAlpha((Float) animation.getAnimatedValue()); }
            } );

            va.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    numberTile.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    numberTile.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });

            va.setDuration(200);

            va.start();

        }
    }

    /**
     * Animates the view passed in, which need not be numberTile, and makes that view visible when
     * the pop-in animation starts; the address check still uses this cell's address.
     */
    public void popIn(final View view, int address) {

        if (address == cellAddress) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.tile_pop_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.setAnimation(anim);
            view.animate();
        }
    }

    /**
     * Plays the scale_in animation shortened to 100 ms, then removes the tile with GONE rather
     * than INVISIBLE and clears the finished animation.
     */
    public void shrinkOut(int address) {

        if (address == cellAddress) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in);
            anim.setDuration(100);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    numberTile.setVisibility(View.GONE);
                    numberTile.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            numberTile.setAnimation(anim);
            numberTile.animate();
        }
    }

    /**
     * Not keyed by address: it always targets this cell's tile.
     */
    public void playClickAnimation() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.tile_click_animation);
        numberTile.setAnimation(anim);
        numberTile.animate();
    }

    public Integer getCellAddress() {
        return cellAddress;
    }

    public Integer getCellNumberText() {
        return cellNumberText;
    }

    public Boolean getSelected() {
        return selected;
    }

    /**
     * Fades alpha from 1 to 0 over 100 ms. Whether it ends or is cancelled, the tile is left
     * invisible with alpha reset to 1, so a later setVisibility(VISIBLE) shows it fully opaque.
     */
    public void fadeOut(int address) {

        if (address == cellAddress) {
            final ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
            fadeAnimator = va;

            va.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    numberTile.setAlpha((Float) animation.getAnimatedValue());
                }
            } );

            va.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    numberTile.setVisibility(View.INVISIBLE);
                    numberTile.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    numberTile.setVisibility(View.INVISIBLE);
                    numberTile.setAlpha(1);

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });

            va.setDuration(100);

            va.start();

        }
    }

    /**
     * Set by setCell or restoreCell and called by onClick; it is null until then.
     */
    public TileClickListener listener;

    /**
     * The displayed number and cellNumberText are both cellNumber. The view tag holds the
     * address.
     */
    public void setCell(int cellAddress, int cellNumber, TileClickListener listener) {

        // Unlike restoreCell, this leaves visibility, alpha, background and any running animation
        // untouched.
        this.cellAddress = cellAddress;
        this.cellNumberText = cellNumber;
        this.listener = listener;

        numberTile.setText(String.valueOf(cellNumber));
        numberTile.setTag(cellAddress);

    }

    /**
     * Resets the cell fully: it cancels any fade-out still running, clears a view animation,
     * restores alpha, text and tag, then picks visibility and background.
     */
    public void restoreCell(int cellAddress, int cellNumber, TileClickListener listener, boolean isReverse) {

        this.cellAddress = cellAddress;
        this.cellNumberText = cellNumber;
        this.listener = listener;

        // Cancelling and clearing come before the visibility below, because a cancelled fade-out's
        // callbacks set visibility themselves and would otherwise override it.
        if (fadeAnimator != null)
            fadeAnimator.cancel();
        numberTile.clearAnimation();
        numberTile.setAlpha(1);
        numberTile.setTag(cellAddress);

        numberTile.setText(String.valueOf(cellNumber));


        // A number of 0 marks an empty cell and is shown as an invisible tile; any other number is
        // shown.
        if (cellNumber == 0) {
            numberTile.setVisibility(INVISIBLE);
        }
        else {
            numberTile.setVisibility(VISIBLE);
        }

        // isReverse false uses the match_tile_selected background, and true uses
        // tile_background_reverse.
        if (!isReverse) {
            numberTile.setBackground(getResources().getDrawable(R.drawable.match_tile_selected));
        }
        else {
            numberTile.setBackground(getResources().getDrawable(R.drawable.tile_background_reverse));
        }

    }

    /**
     * Runs the same 100 ms fade to alpha 0 as fadeOut, but ending or cancelling snaps the tile
     * back to visible at alpha 1, so the tile flickers out and returns instead of disappearing.
     */
    public void fadeOutVisible(int address) {

        if (address == cellAddress) {
            final ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
            fadeAnimator = va;

            va.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    numberTile.setAlpha((Float) animation.getAnimatedValue());
                }
            } );

            va.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    numberTile.setAlpha(1);
                    numberTile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    numberTile.setAlpha(1);
                    numberTile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });

            va.setDuration(100);

            va.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Only numberTile registers this listener. cellAddress and cellNumberText are unboxed for
        // the call, so both must be non-null, and the number reported is whatever
        // setCellNumberText last set.
        switch (v.getId()) {
            case R.id.numberTile:
                listener.onTileClicked(cellAddress, cellNumberText);

                break;
        }
    }

    public interface TileClickListener {
        void onTileClicked(int cellAddress, int currentCellValue);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keep the tile square, using the smaller of the two measured sides.
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Example: measured 120 wide by 90 high gives 90 by 90; 80 wide by 100 high keeps 80 and
        // gives 80 by 80.
        if (measuredWidth > measuredHeight) {
            measuredWidth = measuredHeight;
        }

        setMeasuredDimension(measuredWidth, measuredWidth);
    }

    /**
     * Changes only the address used by the keyed animations and by clicks; the view tag set by
     * setCell is not updated.
     */
    public void setCellAddress(Integer cellAddress) {
        this.cellAddress = cellAddress;
    }

    /**
     * Updates both the shown text and the number that onClick reports; the address is untouched.
     */
    public void setCellNumberText(Integer cellNumberText) {
        this.cellNumberText = cellNumberText;
        this.numberTile.setText(String.valueOf(cellNumberText));
    }

    /**
     * Takes a Boolean object. Java resolves a call with a primitive boolean to the inherited
     * View.setSelected(boolean) instead, which does not update the selected field; a null argument
     * throws when unboxed.
     */
    public void setSelected(Boolean selected) {
        this.selected = selected;
        this.numberTile.setSelected(selected);
    }

}
