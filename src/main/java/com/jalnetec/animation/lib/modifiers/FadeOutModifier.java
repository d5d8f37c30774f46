package com.jalnetec.animation.lib.modifiers;

import android.view.animation.Interpolator;

import com.jalnetec.animation.lib.Particle;

/**
 * Fades a particle from opaque to clear over the last millis of its life.
 */
public class FadeOutModifier implements ParticleModifier {
    private final long millis;
    private final Interpolator interpolator;

    public FadeOutModifier(long millis, Interpolator interpolator) {
        this.millis = millis;
        this.interpolator = interpolator;
    }

    @Override
    public void apply(Particle p, long timeToGo) {
        float done = timeToGo >= millis ? 0f : 1f - Math.max(timeToGo, 0L) / (float) millis;
        p.alpha = Math.round(255 * (1f - interpolator.getInterpolation(done)));
    }
}
