/*
 * Mutable holder for speed HUD settings, with mode "off" by default. Field initialisers supply
 * every default, and defaults() only constructs a new instance. Colours are 0xRRGGBB ints.
 */
package com.altarex.client.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SpeedHudSettingsData {
    public String mode = "off";
    public int offsetX = 12;
    public int offsetY = 140;
    public double scale = 1.0D;
    public String horizontalAlign = "right";
    public int backgroundAlpha = 127;
    public int colorLabel = 0xDDDDDD;
    public int colorAbsolute = 0xFFD966;
    public int colorHorizontal = 0x7FDBFF;

    public static SpeedHudSettingsData defaults() {
        return new SpeedHudSettingsData();
    }
}
