/*
 * Posted to the UI thread by RevealPoster; it fades in the tile of the grid view at the address
 * the reveal thread carries.
 */
package com.talreria.dominator.custom.views;

public class RevealTileRunnable implements Runnable {

    public final RevealPoster poster;

    public RevealTileRunnable(RevealPoster rp) {
        poster = rp;
    }

    @Override
    public void run() {
        poster.revealThread.gridView.fadeIn(poster.revealThread.address);
    }
}
