/*
 * Walks through the app's start the way a device launches it, building each activity the previous
 * one starts. The loop keeps the last activity built, and the report and screenshot come from that
 * activity's decor view.
 */
package com.talbeto.yoga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on the host (README: the start command): MyApplication, then the manifest's
 * launcher activity; the main looper runs for ten seconds while every started activity is
 * launched. Prints the activity on screen with its visible texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Running the startup provider first makes its initializers run before any activity is
        // built, as they would on a device.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest must declare a launcher activity in this package, or the resolve result is
        // null and the next line throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity shown = null;
        // Each step advances the looper by 100 ms, so 100 steps give ten seconds of looper time.
        for (int step = 0; step < 100; step++) {
            if (intent != null) {
                System.out.println("start: " + intent.getComponent().getShortClassName());
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(cls, intent).setup().get();
            }
            Thread.sleep(50); // background tasks run on real threads
            // idleFor advances the looper clock, so delayed work and timeouts posted by activities
            // fire within the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A null intent means nothing started during this step; the previous activity stays as
            // the one shown.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("on screen: " + shown.getClass().getName() + " \"" + shown.getTitle() + "\"");
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; native graphics mode is what makes the
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot be opened.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first in child order, printing each non-empty text; Buttons are
     * printed too, as they are TextViews.
     */
    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree, so texts from gone sections
        // are not printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
