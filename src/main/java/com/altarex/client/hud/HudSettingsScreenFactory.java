/*
 * Supplies the race timer settings screen through one static method, which builds a
 * RaceTimersSettingsScreen from the parent screen, zone manager and timer service passed in.
 */
package com.altarex.client.hud;

import com.altarex.client.timer.FlightTimerService;
import com.altarex.client.zone.ZoneManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class HudSettingsScreenFactory {
    private HudSettingsScreenFactory() {
    }

    public static class_437 create(
        class_437 parent,
        ZoneManager zoneManager,
        FlightTimerService timerService
    ) {
        return new RaceTimersSettingsScreen(parent, zoneManager, timerService);
    }
}
