/*
 * Plain fields describing one timing zone. The min and max bounds are inclusive where the timer
 * checks them.
 */
package com.altarex.client.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * An axis-aligned box in world coordinates. Ids start at 1, so 0 marks a preview that is not stored.
 */
@Environment(EnvType.CLIENT)
public class ZoneData {
    public int id;
    /**
     * Null while the zone is unnamed.
     */
    public String name;
    public double minX;
    public double minY;
    public double minZ;
    public double maxX;
    public double maxY;
    public double maxZ;
}
