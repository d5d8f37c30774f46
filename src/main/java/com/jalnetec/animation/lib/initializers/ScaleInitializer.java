package com.jalnetec.animation.lib.initializers;

import com.jalnetec.animation.lib.Particle;

import java.util.Random;

/**
 * Gives each particle a random scale between min and max.
 */
public class ScaleInitializer implements ParticleInitializer {
    private final float min, max;

    public ScaleInitializer(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void initParticle(Particle p, Random r) {
        p.scale = min + r.nextFloat() * (max - min);
    }
}
