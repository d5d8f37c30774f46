/*
 * Declares a callback applied to a Particle with a long time argument.
 */
package com.jalnetec.animation.lib.modifiers;

import com.jalnetec.animation.lib.Particle;

public interface ParticleModifier {
    void apply(Particle p, long timeToGo);
}
