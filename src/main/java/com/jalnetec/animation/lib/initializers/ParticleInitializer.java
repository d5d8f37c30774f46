/*
 * Declares a callback that sets up a Particle, given a Random source.
 */
package com.jalnetec.animation.lib.initializers;

import com.jalnetec.animation.lib.Particle;

import java.util.Random;

public interface ParticleInitializer {
    void initParticle(Particle p, Random r);
}
