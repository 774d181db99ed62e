/*
 * Checks the run timer in three ways: a scripted two-lap race through one start zone, stopping and
 * resetting a run driven directly by the game clock, and speeds taken from the player's move
 * between ticks. The race test also reloads the config file to see that lap records were saved per
 * world.
 */
package com.altarex.client.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altarex.client.GameSession;
import com.altarex.client.zone.ZoneManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1132;
import net.minecraft.class_156;
import net.minecraft.class_243;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

class FlightTimerServiceTest {
    private final class_310 client = class_310.method_1551();

    @Test
    void twoLapRunKeepsTheBestLapAndEndsByItself() throws Exception {
        GameSession game = new GameSession();
        // A zone from 0,64,0 to 4,68,4 as the start, target laps 2, then Play.
        game.play("size 427 480", "join world Test", "menu", "click 245 36",
            "move 0 64 0", "click 300 130", "move 4 68 4", "click 300 154", "click 300 262",
            "click 300 290", "click 300 444", "click 250 370", "esc",
            "move 20 64 20", "tick 20", "move 2 66 2", "tick 10",
            "move 20 64 20", "tick 100", "move 2 66 2", "tick",
            "move 20 64 20", "tick 60", "move 2 66 2", "tick");
        // At 50 ms a tick, lap 1 runs from the first tick inside the zone through 9 more ticks,
        // 100 outside and 1 back in: 110 ticks, or 5500 ms. Lap 2 is 60 + 1 ticks, or 3050 ms, so
        // the best lap is 3050 and the total is 8550.
        FlightTimerService timer = GameSession.mod().getTimerService();
        assertFalse(timer.isRunActive());
        assertEquals(2, timer.getCurrentCheckpointFromZero());
        assertEquals(3050L, timer.getBestLapMillis());
        // Passing through the zone again after the run has ended leaves the HUD on the finished
        // total, the best lap and Lap 2/2.
        String hud = game.play("move 20 64 20", "tick 20", "move 2 66 2", "tick", "hud");
        assertTrue(hud.contains(" 00:08.55\n"), hud);
        assertTrue(hud.contains("Best: 00:03.05"), hud);
        assertTrue(hud.contains("Lap 2/2"), hud);

        // A fresh manager on the same file finds the records, so they were written to disk; the
        // world Test is filed under singleplayer:test.
        ZoneManager restarted = new ZoneManager(GameSession.CONFIG);
        restarted.setWorldKey("singleplayer:test");
        assertEquals(3050L, restarted.getZoneStats(1).bestMillis);
        assertEquals(8550L, restarted.getZoneStats(1).totalMillis);
    }

    @Test
    void stopFreezesTheTimesAndResetZeroesThem() throws Exception {
        Path file = Path.of("timer-test.json");
        Files.deleteIfExists(file);
        ZoneManager zones = new ZoneManager(file);
        zones.setPendingPos1(new class_243(0.0D, 0.0D, 0.0D));
        zones.setPendingPos2(new class_243(2.0D, 2.0D, 2.0D));
        zones.setStartZoneId(zones.createZoneFromPending("S").id);
        FlightTimerService timer = new FlightTimerService(zones);
        client.join(null, new class_1132("Stop"));

        timer.toggleRunState();
        client.field_1724.setPos(new class_243(2.0D, 2.0D, 2.0D));
        timer.tick(client);
        // Here the clock is moved by hand rather than by ticks, so 1500 ms pass with the player
        // still in the zone.
        class_156.advance(1500L);
        assertEquals(1500L, timer.getTotalMillis());
        timer.toggleRunState();
        // The second toggle stopped the run, so another second on the clock changes neither the
        // total nor the lap time.
        class_156.advance(1000L);
        assertFalse(timer.isRunActive());
        assertEquals(1500L, timer.getTotalMillis());
        assertEquals(1500L, timer.getCurrentLapMillis());

        timer.resetRun();
        assertEquals(0L, timer.getTotalMillis());
        assertEquals(0L, timer.getCurrentLapMillis());
        assertEquals(0L, timer.getBestLapMillis());
    }

    @Test
    void speedsComeFromTheMoveBetweenTwoTicks() {
        FlightTimerService timer = new FlightTimerService(new ZoneManager(Path.of("speed-test.json")));
        client.join(null, new class_1132("Speed"));
        // The first tick only records the position. From the origin, the move to 3,12,4 is 13
        // blocks (5 horizontally) in one tick, and at 20 ticks a second that gives 260 and 100.
        timer.tick(client);
        client.field_1724.setPos(new class_243(3.0D, 12.0D, 4.0D));
        timer.tick(client);
        assertEquals(260.0D, timer.getAbsoluteSpeedBlocksPerSecond(), 1e-9);
        assertEquals(100.0D, timer.getHorizontalSpeedBlocksPerSecond(), 1e-9);
        client.leave();
        // With no player after leaving, the tick sets both speeds to 0.
        timer.tick(client);
        assertEquals(0.0D, timer.getAbsoluteSpeedBlocksPerSecond());
        assertEquals(0.0D, timer.getHorizontalSpeedBlocksPerSecond());
    }
}
