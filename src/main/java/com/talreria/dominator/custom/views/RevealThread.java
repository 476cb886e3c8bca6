package com.talreria.dominator.custom.views;

import android.os.Looper;

// Runs its own looper and, after three seconds, fades the tile back in on the UI thread.
public class RevealThread extends java.lang.Thread {


    public final int address;
    public final ItemGridView gridView;

    public RevealThread(ItemGridView gridView, int address) {
        super();

        this.gridView = gridView;
        this.address = address;
    }

    @Override
    public void run() {

        // prepare must come before the Handler is created, since the Handler binds to this
        // thread's looper. loop then blocks this thread until the looper quits.
        Looper.prepare();
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new RevealPoster(this), 3000);
        Looper.loop();
    }
};
