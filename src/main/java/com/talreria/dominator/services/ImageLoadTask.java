/*
 * Runnable, posted to the main looper by the messaging service, that starts the picture download
 * for one push notification and hands the result to ImageLoadCallback, which builds the
 * notification.
 */
package com.talreria.dominator.services;

import android.app.PendingIntent;

import app.model.PushNotification;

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
        // The large icon wins, as in dispatchNotification; without an image, the notification is built immediately.
        String image = pushNotification.getLargeIcon() != null && !pushNotification.getLargeIcon().isEmpty() ? pushNotification.getLargeIcon() : pushNotification.getIcon();
        // Only a null image skips the download here, so an empty icon string is still handed to
        // fetchBitmap.
        if (image != null) {
            service.fetchBitmap(
                    service,
                    image,
                    new ImageLoadCallback(this)
            );
        } else {
            // Same outcome as a failed load: the notification is posted with no picture.
            service.buildNotificationFor(service,intent, pushNotification, null);
        }
    }
}
