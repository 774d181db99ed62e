// Stand-in for Minecraft's DustParticleEffect: a coloured dust particle.
package net.minecraft;

public class class_2390 implements class_2394 {
    private final int color;

    /**
     * The scale is dropped here, unlike Minecraft's DustParticleEffect, which keeps it.
     */
    public class_2390(int color, float scale) {
        this.color = color;
    }

    /** Stand-in only: the stand-in client groups particles by colour. */
    public int color() {
        return color;
    }
}
