/*
 * Each tick first derives speed from the player's movement since the previous tick. While a run is
 * active, it then watches for the player entering the start zone, and finally redraws the preview
 * and highlight outlines as dust at a fixed rate. Lap and run times are kept as start stamps and
 * worked out on demand by the getters, with end() freezing them at stopMillis once the run stops.
 * Records go into ZoneManager's stats for the start zone and are saved only when improved.
 */
package com.altarex.client.timer;

import com.altarex.client.state.ZoneData;
import com.altarex.client.state.ZoneStatsData;
import com.altarex.client.zone.ZoneManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Times laps through the start zone and measures the player's speed, once a client tick. Times
 * come from the game clock, so they follow the game and not the wall clock.
 */
@Environment(EnvType.CLIENT)
public class FlightTimerService {
    private static final int PREVIEW_COLOR = 0xEAC76B;
    private static final int HIGHLIGHT_COLOR = 0x55FFFF;
    /**
     * A highlighted zone stays outlined for 10 seconds after highlightZone.
     */
    private static final long HIGHLIGHT_MILLIS = 10000L;
    /**
     * Outlines are redrawn every half second rather than every tick.
     */
    private static final long PARTICLE_INTERVAL_MILLIS = 500L;

    private final ZoneManager zoneManager;
    private class_243 lastPos;
    private double absoluteSpeed;
    private double horizontalSpeed;
    private boolean runActive;
    private boolean timingStarted;
    /**
     * Lets only the step from outside to inside count as an entry.
     */
    private boolean wasInsideStart;
    private long runStartMillis;
    private long lapStartMillis;
    private long stopMillis;
    private int lapsDone;
    private ZoneData previewZone;
    private int highlightZoneId;
    private long highlightUntilMillis;
    private long nextParticleMillis;

    public FlightTimerService(ZoneManager zoneManager) {
        this.zoneManager = zoneManager;
    }

    public void tick(class_310 client) {
        long now = class_156.method_658();
        // With no player, speed reads 0 and lastPos is cleared, so the first tick back does not
        // count a jump from an old position.
        if (client.field_1724 == null) {
            lastPos = null;
            absoluteSpeed = 0.0D;
            horizontalSpeed = 0.0D;
            return;
        }
        class_243 pos = client.field_1724.method_19538();
        if (lastPos != null) {
            double dx = pos.field_1352 - lastPos.field_1352;
            double dy = pos.field_1351 - lastPos.field_1351;
            double dz = pos.field_1350 - lastPos.field_1350;
            // A tick is 1/20 s.
            absoluteSpeed = Math.sqrt(dx * dx + dy * dy + dz * dz) * 20.0D;
            // Horizontal speed leaves out dy. For example, moving 3 along x and 4 along z in one
            // tick gives 5 * 20 = 100 b/s.
            horizontalSpeed = Math.sqrt(dx * dx + dz * dz) * 20.0D;
        }
        lastPos = pos;

        Integer startId = zoneManager.getStartZoneId();
        // Entries count only while a run is active and a start zone is set; a start id with no
        // matching zone is skipped.
        if (runActive && startId != null) {
            zoneManager.getZoneById(startId).ifPresent(start -> {
                boolean inside = contains(start, pos);
                if (inside && !wasInsideStart) {
                    onStartZoneEntered(start.id, now);
                }
                // Updated on every check, so staying inside the zone never counts twice.
                wasInsideStart = inside;
            });
        }

        // The next time is set before drawing, so the half-second interval holds whether or not
        // anything is outlined.
        if (client.field_1687 != null && now >= nextParticleMillis) {
            nextParticleMillis = now + PARTICLE_INTERVAL_MILLIS;
            if (previewZone != null) {
                outline(client.field_1687, previewZone, PREVIEW_COLOR);
            }
            if (now < highlightUntilMillis) {
                zoneManager.getZoneById(highlightZoneId).ifPresent(zone -> outline(client.field_1687, zone, HIGHLIGHT_COLOR));
            }
        }
    }

    /**
     * The first entry starts the timing; each later one ends a lap. The run ends by itself once
     * the target lap count is reached.
     */
    private void onStartZoneEntered(int zoneId, long now) {
        if (!timingStarted) {
            timingStarted = true;
            runStartMillis = now;
            lapStartMillis = now;
            return;
        }
        // For example, entering at 95000 after a lap began at 60000 records a 35000 ms lap, and
        // the next lap starts at 95000.
        long lap = now - lapStartMillis;
        lapStartMillis = now;
        lapsDone++;
        ZoneStatsData stats = zoneManager.getZoneStats(zoneId);
        boolean changed = false;
        // A stored 0 means there is no record yet, so any lap beats it.
        if (stats.bestMillis == 0L || lap < stats.bestMillis) {
            stats.bestMillis = lap;
            changed = true;
        }
        // Only the lap that reaches the target closes the run and checks the total; with a target
        // of 3, that is the third entry after the first one.
        if (lapsDone >= zoneManager.getTargetLapCount()) {
            runActive = false;
            stopMillis = now;
            long total = now - runStartMillis;
            if (stats.totalMillis == 0L || total < stats.totalMillis) {
                stats.totalMillis = total;
                changed = true;
            }
        }
        // Writes only on a new record, so an ordinary lap leaves the file alone.
        if (changed) {
            zoneManager.saveNow();
        }
    }

    private static boolean contains(ZoneData zone, class_243 pos) {
        return pos.field_1352 >= zone.minX && pos.field_1352 <= zone.maxX
            && pos.field_1351 >= zone.minY && pos.field_1351 <= zone.maxY
            && pos.field_1350 >= zone.minZ && pos.field_1350 <= zone.maxZ;
    }

    /**
     * Dust along the box's 12 edges, about one particle a block.
     */
    private static void outline(class_638 world, ZoneData zone, int color) {
        double[] xs = {zone.minX, zone.maxX};
        double[] ys = {zone.minY, zone.maxY};
        double[] zs = {zone.minZ, zone.maxZ};
        class_2390 dust = new class_2390(color, 1.0F);
        // a and b pick min or max on the two fixed axes, which gives the four edges parallel to
        // each axis.
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                edge(world, dust, xs[0], ys[a], zs[b], xs[1], ys[a], zs[b]);
                edge(world, dust, xs[a], ys[0], zs[b], xs[a], ys[1], zs[b]);
                edge(world, dust, xs[a], ys[b], zs[0], xs[a], ys[b], zs[1]);
            }
        }
    }

    private static void edge(class_638 world, class_2390 dust, double x1, double y1, double z1, double x2, double y2, double z2) {
        // One step per block along the longest axis, and at least one, so even a zero-length edge
        // gets particles at both ends. For example, an edge 4.2 long gets 5 steps and 6 particles.
        int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(x2 - x1), Math.max(Math.abs(y2 - y1), Math.abs(z2 - z1)))));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            world.method_8406(dust, x1 + (x2 - x1) * t, y1 + (y2 - y1) * t, z1 + (z2 - z1) * t, 0.0D, 0.0D, 0.0D);
        }
    }

    public double getAbsoluteSpeedBlocksPerSecond() {
        return absoluteSpeed;
    }

    public double getHorizontalSpeedBlocksPerSecond() {
        return horizontalSpeed;
    }

    /**
     * Starts a fresh run when none is active; stops the active one, whose times stay shown.
     */
    public void toggleRunState() {
        if (runActive) {
            runActive = false;
            stopMillis = class_156.method_658();
        } else {
            resetRun();
            runActive = true;
        }
    }

    public boolean isRunActive() {
        return runActive;
    }

    /**
     * Leaves stopMillis and the start stamps as they were; with timingStarted false, the time
     * getters read 0.
     */
    public void resetRun() {
        runActive = false;
        timingStarted = false;
        wasInsideStart = false;
        lapsDone = 0;
    }

    public long getTotalMillis() {
        // For example, a run started at 10000 and stopped at 72500 reads 62500 until it is reset.
        return timingStarted ? end() - runStartMillis : 0L;
    }

    public long getCurrentLapMillis() {
        return timingStarted ? end() - lapStartMillis : 0L;
    }

    private long end() {
        return runActive ? class_156.method_658() : stopMillis;
    }

    public int getCurrentCheckpointFromZero() {
        return lapsDone;
    }

    /**
     * The start zone's fastest lap in this world, 0 when there is none.
     */
    public long getBestLapMillis() {
        Integer startId = zoneManager.getStartZoneId();
        return startId == null ? 0L : zoneManager.getZoneStats(startId).bestMillis;
    }

    /**
     * The preview is outlined on the next particle pass and stays until clearPreviewZone.
     */
    public void setPreviewZone(ZoneData zone) {
        previewZone = zone;
    }

    public void clearPreviewZone() {
        previewZone = null;
    }

    public void highlightZone(int zoneId) {
        highlightZoneId = zoneId;
        highlightUntilMillis = class_156.method_658() + HIGHLIGHT_MILLIS;
    }
}
