package com.talreria.dominator.services;

import android.app.PendingIntent;

import app.model.PushNotification;

/**
 * Runs on the main looper. Every path ends in exactly one buildNotification call, with or without
 * a bitmap.
 */
public class ImageLoadTask implements Runnable {
    public final MyFirebaseMessagingService service;
    public final PushNotification pushNotification;
    public final PendingIntent intent;

    public ImageLoadTask(MyFirebaseMessagingService myFirebaseMessagingService, PushNotification pushNotification, PendingIntent pendingIntent) {
        this.service=myFirebaseMessagingService;
        this.pushNotification=pushNotification;
        this.intent=pendingIntent;
    }

    @Override
    public void run() {
        // Without an icon, the notification is built immediately with no image.
        if (pushNotification.getIcon() != null) {
            service.fetchBitmap(
                    service,
                    pushNotification.getIcon(),
                    new ImageLoadCallback(this)
            );
        } else {
            service.buildNotificationFor(service,intent, pushNotification, null);
        }
    }
}
