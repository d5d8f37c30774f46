/*
 * Runs a particle effect as a view laid over the activity's content: emit adds the view and posts
 * run on the main looper, and run reposts itself every 16 ms until the view is detached. Each
 * frame returns expired particles to pool, moves the rest in a straight line from their start by
 * speed times age, and lets the modifiers set them from their remaining life. It then takes the
 * owed particles from pool, resets them and passes them to the initializers. onDraw paints each
 * active particle as the bitmap, scaled, faded and centred on its position.
 */
package com.jalnetec.animation.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.jalnetec.animation.lib.initializers.ParticleInitializer;
import com.jalnetec.animation.lib.initializers.ScaleInitializer;
import com.jalnetec.animation.lib.initializers.SpeedInitializer;
import com.jalnetec.animation.lib.modifiers.FadeOutModifier;
import com.jalnetec.animation.lib.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A pool of at most maxParticles particles showing one drawable, each living timeToLive ms,
 * emitted from a point and drawn in a view laid over the activity's content.
 */
public class ParticleSystem extends View implements Runnable {
    private static final long FRAME_MILLIS = 16;

    private final Activity activity;
    private final Bitmap image;
    private final long timeToLive;
    private final List<Particle> pool = new ArrayList<>();
    /**
     * Read by ParticleSystemTest; particles only move between this list and pool, so together they
     * always hold the maxParticles made in the constructor.
     */
    final List<Particle> active = new ArrayList<>();
    private final List<ParticleInitializer> initializers = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    private final int[] location = new int[2];
    /**
     * due is a fractional count of particles owed, so a rate under one per frame still emits
     * across several frames.
     */
    private float emitX, emitY, particlesPerSecond, due;
    private long lastFrame;

    public ParticleSystem(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        super(activity);
        this.activity = activity;
        this.image = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        this.timeToLive = timeToLive;
        for (int i = 0; i < maxParticles; i++) {
            pool.add(new Particle());
        }
    }

    public void setScaleRange(float min, float max) {
        initializers.add(new ScaleInitializer(min, max));
    }

    public void setSpeedRange(float min, float max) {
        initializers.add(new SpeedInitializer(min, max));
    }

    public void setFadeOut(long millis, Interpolator interpolator) {
        modifiers.add(new FadeOutModifier(millis, interpolator));
    }

    /**
     * Emits from (x, y), in screen pixels, at particlesPerSecond while fewer than maxParticles live.
     */
    public void emit(int x, int y, int particlesPerSecond) {
        emitX = x;
        emitY = y;
        this.particlesPerSecond = particlesPerSecond;
        // Starting the clock here makes the first frame owe particles only for the time since
        // emit.
        lastFrame = SystemClock.uptimeMillis();
        due = 0;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
        handler.post(this);
    }

    /**
     * One animation frame: ends the particles whose time is up, moves and fades the others, then
     * emits those due.
     */
    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        for (int i = active.size() - 1; i >= 0; i--) {
            Particle p = active.get(i);
            long age = now - p.startTime;
            // A particle survives at an age equal to timeToLive, where the modifiers get a
            // remaining time of zero.
            if (age > timeToLive) {
                pool.add(active.remove(i));
                continue;
            }
            p.x = p.startX + p.speedX * age;
            p.y = p.startY + p.speedY * age;
            for (ParticleModifier modifier : modifiers) {
                modifier.apply(p, timeToLive - age);
            }
        }
        // Particles owed at the emitting rate, no more than there are free places for.
        due = Math.min(due + (now - lastFrame) * particlesPerSecond / 1000, pool.size());
        lastFrame = now;
        // due never exceeds pool.size() and both fall by one per pass, so remove never meets an
        // empty pool.
        for (; due >= 1; due--) {
            Particle p = pool.remove(pool.size() - 1);
            p.x = p.startX = emitX;
            p.y = p.startY = emitY;
            p.startTime = now;
            // A reused particle keeps its scale and speed from its last life unless an initializer
            // sets them.
            p.alpha = 255;
            for (ParticleInitializer initializer : initializers) {
                initializer.initParticle(p, random);
            }
            active.add(p);
        }
        invalidate();
        handler.postDelayed(this, FRAME_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The emitter is in screen pixels; this view starts below the bars.
        getLocationOnScreen(location);
        canvas.translate(-location[0], -location[1]);
        for (Particle p : active) {
            matrix.setScale(p.scale, p.scale, image.getWidth() / 2f, image.getHeight() / 2f);
            // setScale about the image centre leaves that centre fixed, and the translate moves it
            // onto the particle: a 20 px image for a particle at (100, 50) is shifted by (90, 40).
            matrix.postTranslate(p.x - image.getWidth() / 2f, p.y - image.getHeight() / 2f);
            paint.setAlpha(p.alpha);
            canvas.drawBitmap(image, matrix, paint);
        }
    }
}
