/*
 * Holds the whole configuration: profiles keyed by string plus timer and speed HUD settings, each
 * initialised so a fresh instance is complete.
 */
package com.altarex.client.state;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ConfigData {
    public Map<String, WorldProfileData> profiles = new HashMap<>();
    public HudSettingsData hud = HudSettingsData.defaults();
    public SpeedHudSettingsData speedHud = SpeedHudSettingsData.defaults();
}
