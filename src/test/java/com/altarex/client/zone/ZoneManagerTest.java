/*
 * Exercises the zone manager against a real config file: building a box from two corners with
 * expand margins, saving and loading zones, starts and records per world key, removal, and delayed
 * autosave. Each test starts with the file deleted, and a new ZoneManager on the same path shows
 * what was written.
 */
package com.altarex.client.zone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altarex.client.state.ZoneData;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_243;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ZoneManagerTest {
    private static final Path FILE = Path.of("zone-manager-test", "altarex.json");

    @BeforeEach
    void startWithoutFile() throws Exception {
        Files.deleteIfExists(FILE);
    }

    /**
     * The corners are given in reverse order on X and Y, so creation must take each axis's min and
     * max.
     */
    private static ZoneData create(ZoneManager zones, String name) {
        zones.setPendingPos1(new class_243(4.0D, 70.0D, 0.0D));
        zones.setPendingPos2(new class_243(0.0D, 64.0D, 2.0D));
        return zones.createZoneFromPending(name);
    }

    @Test
    void createNeedsBothCornersAndGrowsTheBoxByTheExpandValues() {
        ZoneManager zones = new ZoneManager(FILE);
        zones.setPendingPos1(new class_243(4.0D, 70.0D, 0.0D));
        // With only the first corner there is nothing to preview or create, but the next capture
        // is already set to fill the second corner.
        assertNull(zones.buildPendingPreviewZone());
        assertThrows(IllegalStateException.class, () -> zones.createZoneFromPending("A"));
        assertFalse(zones.getTrackEditorState().nextCaptureIsPos1);

        zones.getTrackEditorState().expandX = 1.0D;
        zones.getTrackEditorState().expandY = 0.5D;
        zones.setPendingPos2(new class_243(0.0D, 64.0D, 2.0D));
        // X 0..4 grows by 1 to -1..5, Y 64..70 grows by 0.5 to 63.5..70.5, and Z keeps 0..2; the
        // blank name is stored as null and the first id is 1.
        ZoneData zone = zones.createZoneFromPending("  ");
        assertEquals(1, zone.id);
        assertNull(zone.name);
        assertEquals(-1.0D, zone.minX);
        assertEquals(5.0D, zone.maxX);
        assertEquals(63.5D, zone.minY);
        assertEquals(70.5D, zone.maxY);
        assertEquals(0.0D, zone.minZ);
        assertEquals(2.0D, zone.maxZ);
        assertNull(zones.buildPendingPreviewZone(), "creating clears the corners");
    }

    @Test
    void savedZonesStartAndRecordsLoadAgainPerWorld() {
        ZoneManager zones = new ZoneManager(FILE);
        zones.setWorldKey("server:a");
        // The padded name is stored trimmed, as the reload below shows.
        create(zones, " Ring ");
        zones.setStartZoneId(1);
        zones.getZoneStats(1).bestMillis = 1234L;
        zones.setTargetLapCount(3);
        zones.setWorldKey("singleplayer:b");
        // Each world key has its own tracks, and ids start again at 1 under a new key.
        assertEquals(0, zones.getCurrentZoneCount());
        assertEquals(1, create(zones, null).id);

        // Loading from the same file brings back each world's zones, start, records and target
        // laps; world b keeps the default of 1 lap, and its unnamed track shows as Track #1.
        ZoneManager loaded = new ZoneManager(FILE);
        loaded.setWorldKey("server:a");
        assertEquals("Ring", loaded.getZoneById(1).orElseThrow().name);
        assertEquals(1, loaded.getStartZoneId());
        assertEquals(1234L, loaded.getZoneStats(1).bestMillis);
        assertEquals(3, loaded.getTargetLapCount());
        loaded.setWorldKey("singleplayer:b");
        assertEquals("Track #1", loaded.getDisplayName(loaded.getZones().get(0)));
        assertEquals(1, loaded.getTargetLapCount());
    }

    @Test
    void removingTheStartZoneDropsTheStartAndItsRecordsAndIdsAreNotReused() {
        ZoneManager zones = new ZoneManager(FILE);
        create(zones, "A");
        zones.setStartZoneId(1);
        zones.getZoneStats(1).bestMillis = 500L;
        // An unknown id makes remove, set start and rename each return false.
        assertFalse(zones.removeZone(7));
        assertFalse(zones.setStartZoneId(7));
        assertFalse(zones.setZoneName(7, "B"));
        // Removing the start track clears the start and leaves a zeroed record for its id, and the
        // next track still gets id 2, not 1.
        assertTrue(zones.removeZone(1));
        assertNull(zones.getStartZoneId());
        assertEquals(0L, zones.getZoneStats(1).bestMillis);
        assertEquals(2, create(zones, "B").id);
    }

    @Test
    void autoSaveWritesDirtyChangesOnlyAfterFiveSeconds() {
        ZoneManager zones = new ZoneManager(FILE);
        zones.getHudSettings().scale = 2.0D;
        // Changing a setting without markDirty saves nothing, even ten seconds later.
        zones.maybeAutoSave(System.currentTimeMillis() + 10_000L);
        assertFalse(Files.exists(FILE), "nothing is saved while not dirty");
        zones.markDirty();
        // Right after markDirty nothing is written; five seconds later the file appears and holds
        // the new scale.
        zones.maybeAutoSave(System.currentTimeMillis());
        assertFalse(Files.exists(FILE));
        zones.maybeAutoSave(System.currentTimeMillis() + 5_000L);
        assertEquals(2.0D, new ZoneManager(FILE).getHudSettings().scale);
    }
}
