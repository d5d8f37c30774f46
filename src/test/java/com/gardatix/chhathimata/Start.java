/*
 * Launches the home activity as from the launcher, lets the main looper run for two seconds, then
 * prints its title, its story, every activity it started with extras, and all log lines. It draws
 * the window's decor view into a bitmap and saves it. It then runs the wallpaper engine through
 * WallpaperHost for three seconds and saves the last frame.
 */
package com.gardatix.chhathimata;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as a phone would: mvn -B test -Dtest=Start. Prints what the home
 * screen shows and starts, saves it to target/home.png and a wallpaper frame to target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        FullscreenActivity home = Robolectric.buildActivity(FullscreenActivity.class, launcher).setup().get();
        // Two seconds of queued main-thread work and delayed posts run before anything is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("title: " + home.getTitle());
        System.out.println("story: " + ((TextView) home.findViewById(R.id.fullscreen_content)).getText());
        // Each call removes one started intent, so the loop ends at null once all are printed.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log: " + item.tag + ": " + item.msg);
        }
        View screen = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap has the decor view's laid-out size, so the whole screen is drawn.
        screen.draw(new Canvas(shot));
        save(shot, "target/home.png");

        WallpaperHost wallpaper = new WallpaperHost();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("wallpaper frames drawn: " + wallpaper.framesLocked);
        save(wallpaper.frame, "target/wallpaper.png");
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect; paths resolve against the
            // working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
