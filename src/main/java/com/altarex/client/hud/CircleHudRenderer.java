/*
 * Draws two text blocks, a lap timer and a speed readout, each anchored to a screen edge or to the
 * centre by its own settings. The render methods are static and take the screen width and services
 * as arguments, so they work without an instance. Each one pushes a scaled matrix through
 * MatrixCompat and turns the screen-space anchor into scaled coordinates. It then sizes a
 * translucent background from the measured texts, draws the lines top to bottom and pops the
 * matrix at the end.
 */
package com.altarex.client.hud;

import com.altarex.client.state.HudSettingsData;
import com.altarex.client.state.SpeedHudSettingsData;
import com.altarex.client.timer.FlightTimerService;
import com.altarex.client.util.TimeFormat;
import com.altarex.client.zone.ZoneManager;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Draws the timer and speed HUDs, in game and as the settings screen's previews, so both show
 * the same block at the same place.
 */
@Environment(EnvType.CLIENT)
public class CircleHudRenderer implements HudRenderCallback {
    private final ZoneManager zoneManager;
    private final FlightTimerService timerService;

    public CircleHudRenderer(ZoneManager zoneManager, FlightTimerService timerService) {
        this.zoneManager = zoneManager;
        this.timerService = timerService;
    }

    /**
     * The timer HUD while visible, and the speed HUD while its mode is not off.
     */
    @Override
    public void onHudRender(class_332 context, class_9779 tickCounter) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        if (zoneManager.getHudSettings().visible) {
            renderTimerHud(textRenderer, context, context.method_51421(), zoneManager, timerService);
        }
        // The mode is normalised here too, so an unknown or null saved mode hides the speed HUD
        // instead of drawing only its title.
        if (!"off".equals(normalizeSpeedMode(zoneManager.getSpeedHudSettings().mode))) {
            renderSpeedHud(textRenderer, context, context.method_51421(), zoneManager, timerService);
        }
    }

    /**
     * Reads every value from the services at call time, so the zone and lap counts always come
     * from the current world's profile.
     */
    static void renderTimerHud(class_327 textRenderer, class_332 context, int screenWidth, ZoneManager zoneManager, FlightTimerService timerService) {
        HudSettingsData hud = zoneManager.getHudSettings();
        String zones = class_2561.method_43469("hud.altarex.zones", zoneManager.getCurrentZoneCount(), zoneManager.getTargetLapCount()).getString();
        // With no start zone set, the id shows as 0, which no stored zone uses.
        String lap = class_2561.method_43469("hud.altarex.start", zoneManager.getStartZoneId() == null ? 0 : zoneManager.getStartZoneId(), timerService.getCurrentCheckpointFromZero(), zoneManager.getTargetLapCount()).getString();
        String total = class_2561.method_43469("hud.altarex.total", TimeFormat.format(timerService.getTotalMillis())).getString();
        String best = class_2561.method_43469("hud.altarex.best", TimeFormat.format(timerService.getBestLapMillis())).getString();
        String current = class_2561.method_43469("hud.altarex.current", TimeFormat.format(timerService.getCurrentLapMillis())).getString();
        // The stack is pushed and popped around the scaled drawing, so the scale does not leak
        // into later rendering.
        Object stack = MatrixCompat.getStack(context);
        MatrixCompat.push(stack);
        MatrixCompat.scale(stack, (float) hud.scale, (float) hud.scale);

        // The HUD anchor in scaled coordinates
        int anchorX = anchorX(screenWidth, hud.horizontalAlign, hud.offsetX);
        // The matrix is already scaled, so screen-space values are divided by the scale to land on
        // the same pixels. For example, anchor 300 at scale 1.5 is drawn at 200, which shows at
        // 300 on screen.
        int scaledAnchorX = (int) (anchorX / hud.scale);
        // offsetY is divided the same way, so it also stays in screen pixels whatever the scale.
        int y = (int) (hud.offsetY / hud.scale);

        // Each normal line advances by field_2000 plus 2 pixels of spacing.
        int lineH = textRenderer.field_2000 + 2;
        // The total is drawn at twice the size, so its slot is two field_2000 heights plus 2
        // pixels.
        int totalHeight = textRenderer.field_2000 * 2 + 2;

        // How wide each text is
        int labelWidth = Math.max(textRenderer.method_1727(zones),
                Math.max(textRenderer.method_1727(lap),
                        Math.max(textRenderer.method_1727(best), textRenderer.method_1727(current))));

        // Doubling keeps the background wide enough for the large total; for example, a text
        // measured at 40 needs 80.
        int totalWidth = textRenderer.method_1727(total) * 2; // Counted at its 2x scale
        int contentWidth = Math.max(labelWidth, totalWidth);
        // Four normal lines plus the tall total line. For example, with field_2000 at 8 this is
        // 10*4 + 18 = 58.
        int contentHeight = lineH * 4 + totalHeight;

        // The background is sized from the live texts, while the drag box is sized from
        // placeholder texts.
        drawBlockBackground(context, scaledAnchorX, y, contentWidth, contentHeight, hud.backgroundAlpha, hud.horizontalAlign);

        // Each y step matches that line's slot in contentHeight, so every line stays inside the
        // background drawn above.
        drawAligned(textRenderer, context, hud.horizontalAlign, zones, scaledAnchorX, y, hud.colorLabel); y += lineH;
        drawAligned(textRenderer, context, hud.horizontalAlign, lap, scaledAnchorX, y, hud.colorLabel); y += lineH;
        // The 2x text scale stacks on top of hud.scale, so the total shows at twice the HUD scale.
        drawAlignedScaled(textRenderer, context, hud.horizontalAlign, total, scaledAnchorX, y, hud.colorTotal, 2.0f); y += totalHeight;
        drawAligned(textRenderer, context, hud.horizontalAlign, best, scaledAnchorX, y, hud.colorBest); y += lineH;
        drawAligned(textRenderer, context, hud.horizontalAlign, current, scaledAnchorX, y, hud.colorCurrent);

        // This must pair with the push above; returning between them would leave the scale applied
        // to later drawing.
        MatrixCompat.pop(stack);
    }

    /**
     * Uses the same layout as the timer HUD, but with one to three lines chosen by the mode.
     */
    static void renderSpeedHud(class_327 textRenderer, class_332 context, int screenWidth, ZoneManager zoneManager, FlightTimerService timerService) {
        SpeedHudSettingsData hud = zoneManager.getSpeedHudSettings();
        String title = class_2561.method_43471("hud.altarex.speed.title").getString();
        String absolute = class_2561.method_43469("hud.altarex.speed.absolute", String.format(Locale.ROOT, "%.2f b/s", timerService.getAbsoluteSpeedBlocksPerSecond())).getString();
        String horizontal = class_2561.method_43469("hud.altarex.speed.horizontal", String.format(Locale.ROOT, "%.2f b/s", timerService.getHorizontalSpeedBlocksPerSecond())).getString();
        // Only the modes "absolute", "horizontal" and "both" show speed lines. "off" leaves just
        // the title.
        String mode = normalizeSpeedMode(hud.mode);
        boolean showAbsolute = "absolute".equals(mode) || "both".equals(mode);
        boolean showHorizontal = "horizontal".equals(mode) || "both".equals(mode);

        Object stack = MatrixCompat.getStack(context);
        MatrixCompat.push(stack);
        MatrixCompat.scale(stack, (float) hud.scale, (float) hud.scale);

        // The HUD anchor in scaled coordinates
        int anchorX = anchorX(screenWidth, hud.horizontalAlign, hud.offsetX);
        int scaledAnchorX = (int) (anchorX / hud.scale);
        int y = (int) (hud.offsetY / hud.scale);

        int lineH = textRenderer.field_2000 + 2;
        // The title always counts as a line; for example, mode both gives 3 lines and horizontal
        // gives 2.
        int lines = 1 + (showAbsolute ? 1 : 0) + (showHorizontal ? 1 : 0);

        // The width of the shown lines
        int contentWidth = textRenderer.method_1727(title);
        // Only the lines that will be drawn are measured, so a long hidden line does not widen the
        // background.
        if (showAbsolute) contentWidth = Math.max(contentWidth, textRenderer.method_1727(absolute));
        if (showHorizontal) contentWidth = Math.max(contentWidth, textRenderer.method_1727(horizontal));

        int contentHeight = lineH * lines;

        drawBlockBackground(context, scaledAnchorX, y, contentWidth, contentHeight, hud.backgroundAlpha, hud.horizontalAlign);

        drawAligned(textRenderer, context, hud.horizontalAlign, title, scaledAnchorX, y, hud.colorLabel); y += lineH;
        if (showAbsolute) { drawAligned(textRenderer, context, hud.horizontalAlign, absolute, scaledAnchorX, y, hud.colorAbsolute); y += lineH; }
        // The last line needs no y step after it.
        if (showHorizontal) drawAligned(textRenderer, context, hud.horizontalAlign, horizontal, scaledAnchorX, y, hud.colorHorizontal);

        MatrixCompat.pop(stack);
    }

    /**
     * Anything but "left", "center" or "right", in any case, is "right".
     */
    public static String normalizeAlign(String align) {
        // Locale.ROOT keeps the lower-casing the same under every default locale. Null becomes the
        // empty string and falls to the default.
        String normalized = align == null ? "" : align.toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "left", "center" -> normalized;
            default -> "right";
        };
    }

    /**
     * Anything but "off", "absolute", "horizontal" or "both", in any case, is "off".
     */
    public static String normalizeSpeedMode(String mode) {
        String normalized = mode == null ? "" : mode.toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "absolute", "horizontal", "both" -> normalized;
            default -> "off";
        };
    }

    /**
     * Left measures offsetX from the left edge, center from the middle and right from the right
     * edge, the reverse of the settings screen's applyAlignedOffset.
     */
    public static int anchorX(int screenWidth, String align, int offsetX) {
        // For example, with width 400 and offset 10, left gives 10, center gives 210 and right
        // gives 390.
        return switch (normalizeAlign(align)) {
            case "left" -> offsetX;
            case "center" -> screenWidth / 2 + offsetX;
            default -> screenWidth - offsetX;
        };
    }

    /**
     * A black block of the given alpha behind the content, 3 px wider on each side. Alpha 0 draws
     * nothing.
     */
    public static void drawBlockBackground(class_332 context, int anchorX, int y, int contentWidth, int contentHeight, int alpha, String align) {
        // A negative alpha is also treated as nothing to draw.
        if (alpha <= 0) {
            return;
        }
        int left = alignedLeft(align, anchorX, contentWidth);
        // The bottom edge is only 1 px below because contentHeight already ends with a 2 px line
        // gap. Alpha is clamped to 255 and shifted into the top byte, so the colour is pure black
        // at that opacity; for example, alpha 128 gives 0x80000000.
        context.method_25294(left - 3, y - 3, left + contentWidth + 3, y + contentHeight + 1, Math.min(alpha, 255) << 24);
    }

    /**
     * The text starts at, is centred on, or ends at anchorX. The colour is made opaque, as newer
     * versions draw a zero alpha byte invisible.
     */
    public static void drawAligned(class_327 textRenderer, class_332 context, String align, String text, int anchorX, int y, int rgb) {
        // The text's measured width turns the anchor into its left x.
        context.method_25303(textRenderer, text, alignedLeft(align, anchorX, textRenderer.method_1727(text)), y, 0xFF000000 | rgb);
    }

    /**
     * Like drawAligned with the text scaled around its own drawing; anchorX and y stay in the
     * caller's coordinates.
     */
    public static void drawAlignedScaled(class_327 textRenderer, class_332 context, String align, String text, int anchorX, int y, int rgb, float scale) {
        Object stack = MatrixCompat.getStack(context);
        MatrixCompat.push(stack);
        MatrixCompat.scale(stack, scale, scale);
        // Anchor and y are divided by the scale so the scaled text lands where it would have been;
        // for example, y 22 at scale 2 is drawn at 11 and shows at 22.
        drawAligned(textRenderer, context, align, text, (int) (anchorX / scale), (int) (y / scale), rgb);
        MatrixCompat.pop(stack);
    }

    /**
     * Gives the left x of a block of the given width. For example, anchor 390 and width 50 give
     * 340 for right, 365 for center and 390 for left.
     */
    private static int alignedLeft(String align, int anchorX, int width) {
        return switch (normalizeAlign(align)) {
            case "left" -> anchorX;
            case "center" -> anchorX - width / 2;
            default -> anchorX - width;
        };
    }
}
