/*
 * Mutable holder for timer HUD settings. Its field initialisers are the defaults, so defaults()
 * only returns a new instance. Colours are 0xRRGGBB ints, and alignment is a string.
 */
package com.altarex.client.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class HudSettingsData {
    public boolean visible = true;
    public int offsetX = 12;
    public int offsetY = 40;
    public double scale = 1.0D;
    public int colorLabel = 0xDDDDDD;
    public int colorTotal = 0xFFFFFF;
    public int colorBest = 0x55FF55;
    public int colorCurrent = 0x55FFFF;
    public String horizontalAlign = "right";
    public int backgroundAlpha = 127;

    public static HudSettingsData defaults() {
        return new HudSettingsData();
    }
}
