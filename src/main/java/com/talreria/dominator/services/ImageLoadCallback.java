/*
 * Bridges an image download back to notification building: whether the bitmap arrives or the load
 * fails, the task's notification is still posted, with the picture or without one.
 */
package com.talreria.dominator.services;

import android.graphics.Bitmap;

public class ImageLoadCallback implements MyFirebaseMessagingService.BitmapCallback {
    public final ImageLoadTask task;

    public ImageLoadCallback(ImageLoadTask imageLoadTask) {
        this.task=imageLoadTask;
    }

    @Override
    public void onLoadFailed() {
        task.service.buildNotificationFor(task.service,task.intent, task.pushNotification,null );
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        task.service.buildNotificationFor(task.service,task. intent, task.pushNotification,bitmap );
    }
}
