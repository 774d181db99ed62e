/*
 * Drives the track panel of the settings screen with scripted clicks and typing to create, select,
 * rename, mark as start and remove tracks, then checks the results in the zone manager and in the
 * rendered text.
 */
package com.altarex.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altarex.client.GameSession;
import com.altarex.client.state.ZoneData;
import com.altarex.client.zone.ZoneManager;

import org.junit.jupiter.api.Test;

class RaceTimersSettingsScreenTest {
    @Test
    void tracksAreCreatedSelectedRenamedStartedAndRemovedThroughTheButtons() throws Exception {
        GameSession game = new GameSession();
        // Tall enough that the whole side panel is on screen.
        game.play("size 427 480", "join world Test", "menu", "click 245 36",
            "move 0 64 0", "click 300 130", "move 4 68 4", "click 300 154",
            "click 300 200", "type 1,5", "click 300 85", "type Ring", "click 300 262",
            "click 300 262",
            "move 10 64 10", "click 300 130", "click 300 154", "click 300 262");
        // The script made the ring from 0,64,0 to 4,68,4, pressed create a second time after the
        // corners were used, and made a one-point track at 10,64,10, which leaves two tracks.
        ZoneManager zones = GameSession.mod().getZoneManager();
        assertEquals(2, zones.getCurrentZoneCount(), "a create with no corners does nothing");
        ZoneData ring = zones.getZoneById(1).orElseThrow();
        assertEquals("Ring", ring.name);
        // The Z bounds are the corners 0 and 4 pushed out by 1.5, the value typed as 1,5.
        assertEquals(-1.5D, ring.minZ);
        assertEquals(5.5D, ring.maxZ);

        String shown = game.play("click 60 90", "click 300 85", "type Big Ring", "click 300 106", "click 300 290", "render");
        assertEquals("Big Ring", ring.name);
        assertEquals(1, zones.getStartZoneId());
        assertTrue(shown.contains("#1 * start"), shown);

        // Applying an empty name clears it to null, and the display name falls back to Track #1.
        game.play("click 300 85", "type ", "click 300 106");
        assertNull(ring.name);
        assertEquals("Track #1", zones.getDisplayName(ring));

        game.play("click 300 338");
        assertFalse(zones.getZoneById(1).isPresent());
        assertNull(zones.getStartZoneId());
        assertEquals(1, zones.getCurrentZoneCount());
    }
}
