package com.talreria.dominator.custom.views;

import android.app.Activity;
import android.os.Looper;

/**
 * The grid view's context must be an Activity; otherwise the cast fails. Hands the reveal over to
 * the UI thread.
 */
public class RevealPoster implements Runnable {

    public final RevealThread revealThread;

    public RevealPoster(RevealThread revealThread) {
        this.revealThread = revealThread;
    }

    @Override
    public void run() {
        ((Activity)revealThread.gridView.context).runOnUiThread(new RevealTileRunnable(this));
        // Its one post done, the reveal thread's looper quits, and the thread ends.
        Looper.myLooper().quit();
    }
}
