/*
 * Two millisecond durations, total and best, both starting at zero.
 */
package com.altarex.client.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ZoneStatsData {
    public long totalMillis = 0L;
    public long bestMillis = 0L;
}
