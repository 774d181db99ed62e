/*
 * Holds the per-world state that ZoneManager keeps in its config under each world key.
 */
package com.altarex.client.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One world's zones and records. Every field starts filled, so a new instance is already a
 * complete default profile.
 */
@Environment(EnvType.CLIENT)
public class WorldProfileData {
    public List<ZoneData> zones = new ArrayList<>();
    /**
     * Ids are never reused, so records and the start never point at a later zone by mistake.
     */
    public int nextZoneId = 1;
    /**
     * Boxed so that "no start zone" can be stored as null.
     */
    public Integer startZoneId = null;
    public int targetLapCount = 1;
    /**
     * Records keyed by zone id.
     */
    public Map<Integer, ZoneStatsData> zoneStats = new HashMap<>();
}
