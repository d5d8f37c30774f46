package com.jalnetec.animation.lib.initializers;

import com.jalnetec.animation.lib.Particle;

import java.util.Random;

/**
 * Gives each particle a random speed between min and max, in px per ms, in a random direction.
 */
public class SpeedInitializer implements ParticleInitializer {
    private final float min, max;

    public SpeedInitializer(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void initParticle(Particle p, Random r) {
        float speed = min + r.nextFloat() * (max - min);
        double angle = r.nextFloat() * 2 * Math.PI;
        p.speedX = (float) (speed * Math.cos(angle));
        p.speedY = (float) (speed * Math.sin(angle));
    }
}
