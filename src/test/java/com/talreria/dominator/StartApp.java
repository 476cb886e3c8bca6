/*
 * Starts whichever activity the manifest names as launcher while the game server routes run. It
 * then prints the screen's visible texts and renders the window into a PNG. NATIVE graphics mode
 * makes drawing into a Bitmap produce real pixels.
 */
package com.talreria.dominator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import gameserver.GameServer;

/**
 * The app's start (README): runs the manifest's launcher under Robolectric against the game server stand-in,
 * prints the texts its first screen shows and writes a PNG of it. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = testsupport.Server.start();
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the package manager, so a change of launcher activity in the manifest needs
        // no edit here.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("Game server stand-in: " + server.url());
        System.out.println("Screen: " + type.getSimpleName());
        View root = activity.getWindow().getDecorView();
        // print walks depth first, so texts come out in the order of the view tree.
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Measured and laid out at exactly 1080 by 1920 before drawing; without this the decor
        // view may have no size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new Canvas(bitmap));
        // The system property start.png, when set, replaces the default output path.
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not shown hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are skipped, so only views with text are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
