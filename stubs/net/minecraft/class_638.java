// Stand-in for Minecraft's ClientWorld: it records the particles it is given instead of showing them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {
    private final List<Particle> particles = new ArrayList<>();

    /**
     * The velocity arguments are dropped here; in Minecraft they set the spawned particle's
     * motion.
     */
    public void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        particles.add(new Particle(effect, x, y, z));
    }

    /** Stand-in only: what was added since the list was last cleared. */
    public List<Particle> particles() {
        return particles;
    }

    public record Particle(class_2394 effect, double x, double y, double z) {
    }
}
