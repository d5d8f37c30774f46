/*
 * Checks the home screen's star burst and the particle parts on their own. The first test takes
 * the ParticleSystem as the content view's last child, since emit appends it there. After 500 ms,
 * and again after 3 s more, it checks the live count, the start at the screen centre, the distance
 * moved for age, the turnover of particles and the colour drawn at one star. The second test feeds
 * the initializers seeded random values and probes the fade at three remaining times.
 */
package com.jalnetec.animation.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.gardatix.chhathimata.FullscreenActivity;
import com.jalnetec.animation.lib.initializers.ScaleInitializer;
import com.jalnetec.animation.lib.initializers.SpeedInitializer;
import com.jalnetec.animation.lib.modifiers.FadeOutModifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticleSystemTest {

    @Test
    public void homeScreenBurstsStarsFromTheCentre() {
        FullscreenActivity home = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        ViewGroup content = home.findViewById(android.R.id.content);
        ParticleSystem stars = (ParticleSystem) content.getChildAt(content.getChildCount() - 1);
        DisplayMetrics screen = home.getResources().getDisplayMetrics();

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(stars.active.size() > 0 && stars.active.size() <= 5);
        long firstBorn = 0;
        for (Particle p : stars.active) {
            assertEquals(screen.widthPixels / 2, p.startX, 0);
            assertEquals(screen.heightPixels / 2, p.startY, 0);
            // 0.1 px per ms at most
            long age = SystemClock.uptimeMillis() - p.startTime;
            // Distance moved is at most speed times age, with one pixel of slack.
            assertTrue(Math.hypot(p.x - p.startX, p.y - p.startY) <= 0.1 * age + 1);
            firstBorn = Math.max(firstBorn, p.startTime);
        }

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(stars.active.size() > 0 && stars.active.size() <= 5);
        for (Particle p : stars.active) {
            // Every live particle started after the newest one seen at 500 ms, so all of those
            // have ended.
            assertTrue(p.startTime > firstBorn);
        }
        View screenView = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(shot));
        Particle star = stars.active.get(0);
        // The screenshot pixel at a star's rounded centre must be the star colour, which relies on
        // onDraw shifting back to screen pixels.
        assertEquals(0xFFE040FB, shot.getPixel(Math.round(star.x), Math.round(star.y)));
    }

    @Test
    public void scaleAndSpeedStayInRangeAndFadeEndsClear() {
        // Seed 7 makes the thousand draws the same on every run.
        Random random = new Random(7);
        Particle p = new Particle();
        for (int i = 0; i < 1000; i++) {
            new ScaleInitializer(0.7f, 1.3f).initParticle(p, random);
            new SpeedInitializer(0.05f, 0.1f).initParticle(p, random);
            assertTrue(p.scale >= 0.7f && p.scale <= 1.3f);
            double speed = Math.hypot(p.speedX, p.speedY);
            assertTrue(speed >= 0.05f - 1e-6 && speed <= 0.1f + 1e-6);
        }
        FadeOutModifier fade = new FadeOutModifier(200, new AccelerateInterpolator());
        fade.apply(p, 1000);
        assertEquals(255, p.alpha);
        // 100 ms left of 200 gives done 0.5, which AccelerateInterpolator squares to 0.25, so
        // alpha is round(255 × 0.75) = 191.
        fade.apply(p, 100);
        assertTrue(p.alpha > 0 && p.alpha < 255);
        // No time left gives done 1 and so alpha 0.
        fade.apply(p, 0);
        assertEquals(0, p.alpha);
    }
}
