/*
 * Turns a millisecond count into a padded minutes, seconds and hundredths string for the HUD.
 */
package com.altarex.client.util;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class TimeFormat {
    private TimeFormat() {
    }

    /**
     * "mm:ss.cc", the form of the HUD's "00:00.00" placeholder. Minutes go on past 59, so a long
     * run is not shown as a short one.
     */
    public static String format(long millis) {
        // For example, 125432 gives 02:05.43. Hundredths are cut off, not rounded.
        return String.format(Locale.ROOT, "%02d:%02d.%02d", millis / 60000L, millis / 1000L % 60L, millis / 10L % 100L);
    }
}
