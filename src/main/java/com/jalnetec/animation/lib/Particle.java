package com.jalnetec.animation.lib;

/**
 * One particle of a ParticleSystem: where it started and when, how it moves, its scale and alpha.
 */
public class Particle {
    public float x, y, startX, startY;
    public float speedX, speedY;
    public float scale = 1f;
    public int alpha = 255;
    public long startTime;
}
