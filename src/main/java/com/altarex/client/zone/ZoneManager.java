/*
 * Keeps one ConfigData loaded from and written to a single JSON file, plus the current world key
 * that selects which profile every zone call reads or changes. profile() creates an empty profile
 * the first time a key is used, so callers never see a missing world. Creating, renaming, removing
 * or choosing the start zone saves at once, while markDirty leaves the write to maybeAutoSave in
 * the tick loop. Captured corners live only in memory until they become a zone.
 */
package com.altarex.client.zone;

import com.altarex.client.state.ConfigData;
import com.altarex.client.state.HudSettingsData;
import com.altarex.client.state.SpeedHudSettingsData;
import com.altarex.client.state.TrackEditorState;
import com.altarex.client.state.WorldProfileData;
import com.altarex.client.state.ZoneData;
import com.altarex.client.state.ZoneStatsData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * Owns the saved config: the HUD settings and, for each world key, that world's zones and
 * records. The track editor's corners stay in memory only.
 */
@Environment(EnvType.CLIENT)
public class ZoneManager {
    private static final long AUTO_SAVE_INTERVAL_MILLIS = 5000L;
    /**
     * Pretty printing keeps the saved file readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path configPath;
    private final TrackEditorState trackEditorState = TrackEditorState.defaults();
    private ConfigData config = new ConfigData();
    /**
     * Used until setWorldKey is first called, so anything stored before then goes under this key.
     */
    private String worldKey = "unknown";
    private class_243 pendingPos1;
    private class_243 pendingPos2;
    private boolean dirty;
    /**
     * Set at construction, so the first auto-save waits a full interval after startup.
     */
    private long lastSaveMillis = System.currentTimeMillis();

    /**
     * Loads the config at once. A missing or unreadable file leaves the defaults.
     */
    public ZoneManager(Path configPath) {
        this.configPath = configPath;
        if (Files.exists(configPath)) {
            try {
                ConfigData loaded = GSON.fromJson(Files.readString(configPath), ConfigData.class);
                // A parse that yields null, as for an empty file, also keeps the defaults.
                if (loaded != null) {
                    config = loaded;
                }
            } catch (IOException | JsonParseException e) {
                System.err.println("[altarex] Could not read " + configPath + ": " + e.getMessage());
            }
        }
    }

    public void saveNow() {
        try {
            // toAbsolutePath gives a parent even when the path is a bare file name.
            Files.createDirectories(configPath.toAbsolutePath().getParent());
            Files.writeString(configPath, GSON.toJson(config));
            // dirty is cleared only after a successful write, so a failed save is tried again by
            // auto-save.
            dirty = false;
            lastSaveMillis = System.currentTimeMillis();
        } catch (IOException e) {
            System.err.println("[altarex] Could not write " + configPath + ": " + e.getMessage());
        }
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * Lets changes that were only marked dirty, such as scale steps and drags, reach disk without
     * a write on every change.
     */
    public void maybeAutoSave(long now) {
        // For example, after a save at 10000 with changes marked, a tick at 14000 waits and one at
        // 15000 writes.
        if (dirty && now - lastSaveMillis >= AUTO_SAVE_INTERVAL_MILLIS) {
            saveNow();
        }
    }

    public void setWorldKey(String worldKey) {
        this.worldKey = worldKey;
    }

    private WorldProfileData profile() {
        // Because the profile is created here, even a read adds an empty profile to the config for
        // a new world key.
        return config.profiles.computeIfAbsent(worldKey, key -> new WorldProfileData());
    }

    public HudSettingsData getHudSettings() {
        return config.hud;
    }

    public SpeedHudSettingsData getSpeedHudSettings() {
        return config.speedHud;
    }

    public TrackEditorState getTrackEditorState() {
        return trackEditorState;
    }

    public void setPendingPos1(class_243 pos) {
        pendingPos1 = pos;
        // Capturing a corner switches which corner the next capture fills.
        trackEditorState.nextCaptureIsPos1 = false;
    }

    public void setPendingPos2(class_243 pos) {
        pendingPos2 = pos;
        trackEditorState.nextCaptureIsPos1 = true;
    }

    /**
     * The box spanning both corners, grown by the expand values on both sides of each axis, with
     * id 0. Null until both corners are captured.
     */
    public ZoneData buildPendingPreviewZone() {
        if (pendingPos1 == null || pendingPos2 == null) {
            return null;
        }
        ZoneData zone = new ZoneData();
        // Taking min and max per axis means the corners can be given in any order. For example, x
        // values 5 and 2 with expandX 1 give 1 to 6.
        zone.minX = Math.min(pendingPos1.field_1352, pendingPos2.field_1352) - trackEditorState.expandX;
        zone.minY = Math.min(pendingPos1.field_1351, pendingPos2.field_1351) - trackEditorState.expandY;
        zone.minZ = Math.min(pendingPos1.field_1350, pendingPos2.field_1350) - trackEditorState.expandZ;
        zone.maxX = Math.max(pendingPos1.field_1352, pendingPos2.field_1352) + trackEditorState.expandX;
        zone.maxY = Math.max(pendingPos1.field_1351, pendingPos2.field_1351) + trackEditorState.expandY;
        zone.maxZ = Math.max(pendingPos1.field_1350, pendingPos2.field_1350) + trackEditorState.expandZ;
        return zone;
    }

    /**
     * Stores the pending box as a new zone and clears the corners.
     *
     * @throws IllegalStateException while a corner is missing
     */
    public ZoneData createZoneFromPending(String name) {
        ZoneData zone = buildPendingPreviewZone();
        if (zone == null) {
            throw new IllegalStateException("Both corners must be captured first");
        }
        WorldProfileData profile = profile();
        // The post-increment hands out the current id and advances the counter, so ids keep
        // growing even after removals.
        zone.id = profile.nextZoneId++;
        zone.name = cleanName(name);
        profile.zones.add(zone);
        // The next zone then needs two fresh captures.
        pendingPos1 = null;
        pendingPos2 = null;
        trackEditorState.nextCaptureIsPos1 = true;
        saveNow();
        return zone;
    }

    public List<ZoneData> getZones() {
        return profile().zones;
    }

    public Optional<ZoneData> getZoneById(int id) {
        // Searches only the current world's zones, so ids from other worlds never match.
        return profile().zones.stream().filter(zone -> zone.id == id).findFirst();
    }

    public int getCurrentZoneCount() {
        return profile().zones.size();
    }

    public String getDisplayName(ZoneData zone) {
        // Unnamed zones are labelled by id, for example Track #3.
        return zone.name != null ? zone.name : "Track #" + zone.id;
    }

    public boolean setZoneName(int id, String name) {
        Optional<ZoneData> zone = getZoneById(id);
        zone.ifPresent(found -> {
            found.name = cleanName(name);
            saveNow();
        });
        // Returns false when no zone has the id, and then nothing is saved.
        return zone.isPresent();
    }

    public boolean setStartZoneId(int id) {
        // Only a zone that exists in the current world can become the start.
        if (getZoneById(id).isEmpty()) {
            return false;
        }
        profile().startZoneId = id;
        saveNow();
        return true;
    }

    public Integer getStartZoneId() {
        return profile().startZoneId;
    }

    /**
     * Also drops the zone's records, and the start when it was the start.
     */
    public boolean removeZone(int id) {
        WorldProfileData profile = profile();
        // removeIf both removes and reports whether anything matched, so an unknown id changes
        // nothing.
        if (!profile.zones.removeIf(zone -> zone.id == id)) {
            return false;
        }
        profile.zoneStats.remove(id);
        // The null check comes first because comparing with an int unboxes startZoneId.
        if (profile.startZoneId != null && profile.startZoneId == id) {
            profile.startZoneId = null;
        }
        saveNow();
        return true;
    }

    public int getTargetLapCount() {
        return profile().targetLapCount;
    }

    public void setTargetLapCount(int targetLapCount) {
        profile().targetLapCount = targetLapCount;
        saveNow();
    }

    /**
     * The zone's records in the current world, made empty when missing.
     */
    public ZoneStatsData getZoneStats(int id) {
        // The timer writes records straight into the returned object, and they reach disk on the
        // next save.
        return profile().zoneStats.computeIfAbsent(id, key -> new ZoneStatsData());
    }

    /**
     * Trims; a blank or null name makes the zone unnamed.
     */
    private static String cleanName(String name) {
        return name == null || name.isBlank() ? null : name.trim();
    }
}
