/*
 * Checks the HUD layout helpers with exact numbers, then uses a scripted session to check that
 * dragging the preview on the settings screen moves the in-game HUD to the same place. Every HUD
 * line must also appear, at the same position, in the preview render.
 */
package com.altarex.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altarex.client.GameSession;

import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

class CircleHudRendererTest {
    @Test
    void alignmentAndSpeedModeFallBackAndAnchorsFollowTheAlignment() {
        assertEquals("left", CircleHudRenderer.normalizeAlign("LEFT"));
        assertEquals("center", CircleHudRenderer.normalizeAlign("Center"));
        // Unknown values and null fall back to right, and an unknown speed mode falls back to off.
        assertEquals("right", CircleHudRenderer.normalizeAlign("middle"));
        assertEquals("right", CircleHudRenderer.normalizeAlign(null));
        assertEquals("both", CircleHudRenderer.normalizeSpeedMode("Both"));
        assertEquals("off", CircleHudRenderer.normalizeSpeedMode("fast"));

        // For width 400 and margin 30: left is 30, center is 200 plus 30, and right is 400 minus
        // 30.
        assertEquals(30, CircleHudRenderer.anchorX(400, "left", 30));
        assertEquals(230, CircleHudRenderer.anchorX(400, "center", 30));
        assertEquals(370, CircleHudRenderer.anchorX(400, "right", 30));

        class_332 context = new class_332(400, 200);
        class_327 textRenderer = new class_327();
        // abcd is 4 × 6 = 24 px wide, so center starts at 100 - 12 = 88 and right at 100 - 24 =
        // 76; the colour gains a full ff alpha.
        CircleHudRenderer.drawAligned(textRenderer, context, "left", "abcd", 100, 10, 0x123456);
        CircleHudRenderer.drawAligned(textRenderer, context, "center", "abcd", 100, 10, 0x123456);
        CircleHudRenderer.drawAligned(textRenderer, context, "right", "abcd", 100, 10, 0x123456);
        // With this 0 argument the background adds no line, as the expected list shows.
        CircleHudRenderer.drawBlockBackground(context, 100, 10, 24, 9, 0, "right");
        assertEquals(List.of("text 100,10 ff123456 abcd", "text 88,10 ff123456 abcd", "text 76,10 ff123456 abcd"), context.drawn());
    }

    @Test
    void hudIsDrawnWhereThePreviewWasDropped() throws Exception {
        GameSession game = new GameSession();
        // The preview box starts at 307,40 (right aligned, 12 px from the edge); it is grabbed 43 px
        // in, so dropping at 100,150 puts its top left corner at 57,130.
        String preview = game.play("join world Test", "menu", "click 350 60", "drag 200 100", "drag 100 150", "release 100 150", "render");
        String hud = game.play("esc", "hud");
        assertTrue(hud.contains("text 57,130 ffdddddd Tracks: 0  Laps: 1"), hud);
        for (String line : hud.lines().filter(line -> !line.startsWith("screen:")).toList()) {
            assertTrue(preview.contains(line + "\n"), line);
        }
    }
}
