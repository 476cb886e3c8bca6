/*
 * Receives data push messages, turns each into a PushNotification and posts a system notification
 * that opens the home or login screen when tapped. dispatchNotification builds the tap
 * PendingIntent, then either builds the notification at once or posts an ImageLoadTask to the main
 * looper, whose callback later reaches buildNotification with the downloaded bitmap or null.
 * showNotification then creates or updates the channel, sets priority and color, and posts the
 * notification under a time-based id.
 */
package com.talreria.dominator.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.activities.HomeActivity;
import com.talreria.dominator.activities.LoginActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import androidx.core.app.NotificationCompat;

import app.image.ImageLoader;
import app.core.common.image.LoginStatusTask;
import app.model.PushNotification;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public String tag = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        remoteMessage.getData();

        // Only messages carrying data key-values produce a notification; a null or empty data map
        // is dropped without a trace.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            PushNotification pushNotification = new PushNotification(remoteMessage.getData(), this);
            Log.d(tag, "onMessageReceived: " + pushNotification.getTitle());
            dispatchNotification(pushNotification);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(tag, "Refreshed token");
    }


    /**
     * The id is day of month and time of day read as the number ddHHmmss: the 5th at 09:30:45
     * gives "05093045", parsed as 5093045, and the largest, 31235959, fits in an int. Two
     * notifications in the same second share an id, so the later replaces the earlier.
     */
    public int generateNotificationId() {
        Date now = new Date();
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
    }


    /**
     * Outcome of one bitmap load: downloadBitmap calls onBitmapReady with the image or
     * onLoadFailed, so the receiver can build the notification either way.
     */
    public interface BitmapCallback {
        void onLoadFailed();

        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Loads the URL as a bitmap on the application context and forwards the outcome to callback;
     * with a null callback the result is discarded.
     */
    private void downloadBitmap(String url, final BitmapCallback callback) {

        ImageLoader.with(getApplicationContext()).asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapReady(resource);
                        }
                    }
                });
    }

    private Intent createHomeIntent() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Brings HomeActivity to the top when the notification is tapped; an open one gets it in onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private PendingIntent createPendingIntent(PushNotification pushNotification) {
        Intent startIntent;
        try {
            // Waits on this thread for LoginStatusTask's result; any exception while running or
            // waiting sends the user to LoginActivity, the same as a logged-out result.
            if(new LoginStatusTask().execute(this).get()){
                startIntent=createHomeIntent();
            }else {
                startIntent = new Intent(this, LoginActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }catch (Exception e){
            startIntent = new Intent(this, LoginActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        Gson gson = new Gson();

        startIntent.putExtra(getResources().getString(R.string.is_notification), true);
        // The whole PushNotification travels as a Gson JSON string next to the is_notification
        // flag, so the opened screen can read it back.
        startIntent.putExtra(getResources().getString(R.string.notification_object), gson.toJson(pushNotification));

        // The mask keeps the low 28 bits of the clock as a non-negative request code that usually
        // differs per notification, so FLAG_UPDATE_CURRENT does not overwrite an earlier
        // notification's extras; 0x18F2A3B4C5D masked gives 0xA3B4C5D.
        return PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A null image leaves out the large icon, and the big-picture style is applied only when the
     * style field is exactly BIG_IMAGE.
     */
    private void buildNotification(PendingIntent pendingIntent, PushNotification pushNotification, Bitmap image) {

        Uri SOUND = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigLargeIcon(image);
        bigPictureStyle.bigPicture(image);

        NotificationCompat.Builder builder;


        builder = new NotificationCompat.Builder(this, pushNotification.getChannelIdOrDefault());
        builder.setContentTitle(Html.fromHtml(pushNotification.getTitle()));
        builder.setContentText(Html.fromHtml(pushNotification.getBody()));
        // small icon
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setShowWhen(true);
        builder.setAutoCancel(true);
        builder.setSound(SOUND);

        builder.setWhen(System.currentTimeMillis());
        // Vibration and lights set on the builder take effect below Android O; from O on, the
        // channel's own settings govern.
        builder.setVibrate(new long[]{500, 500, 500});
        builder.setLights(Color.RED, 300, 300);
        builder.setContentIntent(pendingIntent);
        if (image != null) {
            builder.setLargeIcon(image);
        }

        if (pushNotification.getStyle() != null && pushNotification.getStyle().equals("BIG_IMAGE")) {
            builder.setStyle(bigPictureStyle);
        }


        showNotification(builder, pushNotification);
    }

    /**
     * The PendingIntent is built first, so the login check finishes before any image work; with a
     * non-empty large icon or icon path the notification appears later, after the load succeeds or
     * fails.
     */
    private void dispatchNotification(PushNotification pushNotification) {
        PendingIntent pendingIntent = createPendingIntent(pushNotification);
        String imagePath;

        if (pushNotification.getLargeIcon() != null && !pushNotification.getLargeIcon().isEmpty()) {
            imagePath = pushNotification.getLargeIcon();
        } else {
            imagePath = pushNotification.getIcon();
        }
        if (imagePath != null && !imagePath.isEmpty()) {

            // Posting through the main looper starts the image request on the main thread, while
            // onMessageReceived runs on the messaging service's worker thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new ImageLoadTask( this,pushNotification, pendingIntent));

        } else {
            buildNotification(pendingIntent, pushNotification, null);
        }
    }


    public void showNotification(NotificationCompat.Builder notificationBuilder, PushNotification pushNotification) {

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From O on, the channel is created on every call with IMPORTANCE_HIGH; re-creating an
        // existing id only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(pushNotification.getChannelIdOrDefault());

            String channelName;
            String channelDescription;
            if (pushNotification.getChannelName() != null && !pushNotification.getChannelName().isEmpty()) {
                channelName = pushNotification.getChannelName();
            } else {
                channelName = getString(R.string.notifications_primary_channel_name);
            }
            if (pushNotification.getChannelDescription() != null && !pushNotification.getChannelDescription().isEmpty()) {
                channelDescription = pushNotification.getChannelDescription();
            } else {
                channelDescription = getString(R.string.notifications_primary_channel_description);
            }

            NotificationChannel notificationChannel = new NotificationChannel(
                    pushNotification.getChannelIdOrDefault(),
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationChannel.setDescription(channelDescription);
            manager.createNotificationChannel(notificationChannel);

        } else {


            // Below O, the summary field picks the priority by matching the urgent, high, medium
            // or low resource strings; any other value gets the default priority.
            if (pushNotification.getSummary().equals(getResources().getString(R.string.notification_channel_urgent))) {
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            } else if (pushNotification.getSummary().equals(getResources().getString(R.string.notification_channel_high))) {
                notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
            } else if (pushNotification.getSummary().equals(getResources().getString(R.string.notification_channel_medium))) {
                notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            } else if (pushNotification.getSummary().equals(getResources().getString(R.string.notification_channel_low))) {
                notificationBuilder.setPriority(Notification.PRIORITY_LOW);
            } else {
                notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.new_theme_pink));
        }
        try {
            // A failure while building or posting is only logged at verbose level, and that
            // notification is dropped.
            manager.notify(generateNotificationId(), notificationBuilder.build());
        } catch (Exception e) {
            Log.v(tag, e.toString());
        }
    }



    public static void fetchBitmap(MyFirebaseMessagingService myFirebaseMessagingService, String icon, BitmapCallback callback) {
        myFirebaseMessagingService.downloadBitmap(icon, callback);
    }

    public static void buildNotificationFor(MyFirebaseMessagingService myFirebaseMessagingService, PendingIntent intent, PushNotification pushNotification, Bitmap bitmap) {
        myFirebaseMessagingService.buildNotification(intent, pushNotification, bitmap);
    }


}
