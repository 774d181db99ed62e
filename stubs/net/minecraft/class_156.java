// Stand-in for Minecraft's Util: the game clock, which the stand-in client moves on by hand.
package net.minecraft;

public final class class_156 {
    private static long clockMillis = 0L;

    private class_156() {
    }

    /**
     * Minecraft's Util reads System.nanoTime; here time moves only through advance.
     */
    public static long method_658() {
        return clockMillis;
    }

    /** Stand-in only: moves the game clock on, 50 ms for each client tick. */
    public static void advance(long millis) {
        clockMillis += millis;
    }
}
