/*
 * Builds a three-tab settings screen for the race timer HUD, the speed HUD and track zones, acting
 * on the ZoneManager and FlightTimerService passed in. Widgets are cleared and rebuilt by
 * rebuildWidgets whenever the tab, the track-panel scroll, the run state or the lap target
 * changes, so each position is worked out again from the current fields. Rendering draws the
 * active HUD through CircleHudRenderer over a shaded box from calculateMainHudBox or
 * calculateSpeedHudBox. Mouse press, drag and release then move that HUD by rewriting its offsets:
 * they mark the settings dirty while dragging and save on release. On the tracks tab the panel
 * captures two player positions, copies expansion values from text fields into TrackEditorState,
 * and creates, renames, selects, highlights or removes zones.
 */
package com.altarex.client.hud;

import com.altarex.client.state.HudSettingsData;
import com.altarex.client.state.SpeedHudSettingsData;
import com.altarex.client.state.TrackEditorState;
import com.altarex.client.state.ZoneData;
import com.altarex.client.timer.FlightTimerService;
import com.altarex.client.zone.ZoneManager;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class RaceTimersSettingsScreen extends class_437 {
    /**
     * Fixed vertical rows: title at 6, tab buttons at 26, hint at 52, and tab content from 76
     * down. TRACK_PANEL_TOTAL_HEIGHT is the assumed height of the whole scrolling tracks panel,
     * which getTrackPanelMaxScroll compares with the room below CONTENT_Y.
     */
    private static final int TITLE_Y = 6;
    private static final int TAB_Y = 26;
    private static final int HINT_Y = 52;
    private static final int CONTENT_Y = 76;
    private static final int TRACK_PANEL_TOTAL_HEIGHT = 430;

    private final class_437 parent;
    private final ZoneManager zoneManager;
    private final FlightTimerService timerService;
    /**
     * Tab, selection and scroll state live in fields and survive rebuildWidgets, which only clears
     * widgets. switchTab resets dragTarget so that a half-finished drag cannot carry into another
     * tab.
     */
    private Tab currentTab = Tab.TIMERS;
    private DragTarget dragTarget = DragTarget.NONE;
    /**
     * Distance from the top-left corner of the HUD box to the press point. Keeping it stops the
     * box from jumping so that its corner sits under the cursor while dragging.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Id of the zone picked in the list. -1 means none, and every track action treats 0 or below
     * as no selection.
     */
    private int selectedZoneId = -1;
    /**
     * Index of the first visible row of the zone list. Each wheel step moves it by one row, and
     * each render clamps it again.
     */
    private int zoneScrollOffset = 0;
    /**
     * Pixel scroll of the right-hand tracks panel, kept between 0 and getTrackPanelMaxScroll.
     */
    private int trackPanelScrollPx = 0;
    /**
     * These fields are null until buildTracksTab first runs. Later rebuilds replace them with new
     * widgets, and parseExpandField and the track actions allow for null.
     */
    private class_342 expandXField;
    private class_342 expandYField;
    private class_342 expandZField;
    private class_342 trackNameField;

    /**
     * parent is the screen that method_25419 reopens on close.
     */
    public RaceTimersSettingsScreen(class_437 parent, ZoneManager zoneManager, FlightTimerService timerService) {
        super(class_2561.method_43471("screen.altarex.menu.title"));
        this.parent = parent;
        this.zoneManager = zoneManager;
        this.timerService = timerService;
    }

    /**
     * Setup goes through rebuildWidgets, so the first build and every later rebuild share one
     * path.
     */
    @Override
    protected void method_25426() {
        rebuildWidgets();
    }

    private void rebuildWidgets() {
        // Removes all previously added widgets first. Without this, every rebuild would stack
        // duplicate buttons and fields on top of the old ones.
        method_37067();

        // The three tab buttons sit 94 px apart, at x = 12, 106 and 200.
        int buttonWidth = 90;
        int buttonGap = 4;
        int tabX = 12;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.menu.tab.timers"), button -> switchTab(Tab.TIMERS)).method_46434(tabX, TAB_Y, buttonWidth, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.menu.tab.speed"), button -> switchTab(Tab.SPEED)).method_46434(tabX + buttonWidth + buttonGap, TAB_Y, buttonWidth, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.menu.tab.tracks"), button -> switchTab(Tab.TRACKS)).method_46434(tabX + (buttonWidth + buttonGap) * 2, TAB_Y, buttonWidth, 20).method_46431());

        // The done button is placed 92 px from the right edge and 28 px from the bottom, so it
        // follows the current screen size on each rebuild.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.settings.done"), button -> method_25419())
                .method_46434(this.field_22789 - 92, this.field_22790 - 28, 80, 20).method_46431());

        // Only the current tab's controls are added; the other tabs' controls do not exist until
        // their tab is chosen.
        switch (currentTab) {
            case TIMERS -> buildHudTab();
            case SPEED -> buildSpeedTab();
            case TRACKS -> buildTracksTab();
        }
    }

    /**
     * Switching tabs rebuilds everything, so the new tab's controls replace the old ones.
     */
    private void switchTab(Tab tab) {
        this.currentTab = tab;
        this.dragTarget = DragTarget.NONE;
        rebuildWidgets();
    }

    private void buildHudTab() {
        HudSettingsData hud = zoneManager.getHudSettings();
        // The controls form a 190 px column that starts 210 px from the right edge, with each row
        // 24 px below the last.
        int x = this.field_22789 - 210;
        int y = CONTENT_Y;

        // Toggle buttons relabel themselves in place instead of rebuilding, and they save right
        // away with saveNow after markDirty.
        method_37063(class_4185.method_46430(toggleText(hud.visible), button -> {
            hud.visible = !hud.visible;
            zoneManager.markDirty();
            zoneManager.saveNow();
            button.method_25355(toggleText(hud.visible));
        }).method_46434(x, y, 190, 20).method_46431());
        y += 24;

        // Scale steps by 0.1 and stays between 0.5 and 6.0; for example, 0.55 minus 0.1 gives
        // 0.45, which is raised to 0.5. The scale buttons only mark the settings dirty, with no
        // saveNow; the saveNow in method_25419 writes them at the latest.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.settings.scale_minus"), button -> {
            hud.scale = Math.max(0.5D, hud.scale - 0.1D);
            zoneManager.markDirty();
        }).method_46434(x, y, 92, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.settings.scale_plus"), button -> {
            hud.scale = Math.min(6.0D, hud.scale + 0.1D);
            zoneManager.markDirty();
        }).method_46434(x + 98, y, 92, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(alignText(hud.horizontalAlign), button -> {
            hud.horizontalAlign = nextAlign(hud.horizontalAlign);
            zoneManager.markDirty();
            zoneManager.saveNow();
            button.method_25355(alignText(hud.horizontalAlign));
        }).method_46434(x, y, 190, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(backgroundText(hud.backgroundAlpha), button -> {
            // The background is a two-state switch: any positive alpha turns it off (0), and 0
            // turns it on at 127.
            hud.backgroundAlpha = hud.backgroundAlpha > 0 ? 0 : 127;
            zoneManager.markDirty();
            zoneManager.saveNow();
            button.method_25355(backgroundText(hud.backgroundAlpha));
        }).method_46434(x, y, 190, 20).method_46431());
        y += 24;

        // Only the two offsets return to their defaults; alignment, scale and visibility are kept.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.settings.reset_position"), button -> {
            HudSettingsData defaults = HudSettingsData.defaults();
            hud.offsetX = defaults.offsetX;
            hud.offsetY = defaults.offsetY;
            zoneManager.markDirty();
            zoneManager.saveNow();
        }).method_46434(x, y, 190, 20).method_46431());
        y += 24;

        // Restores only the four text colours from a fresh defaults object.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.settings.reset_colors"), button -> {
            HudSettingsData defaults = HudSettingsData.defaults();
            hud.colorLabel = defaults.colorLabel;
            hud.colorTotal = defaults.colorTotal;
            hud.colorBest = defaults.colorBest;
            hud.colorCurrent = defaults.colorCurrent;
            zoneManager.markDirty();
            zoneManager.saveNow();
        }).method_46434(x, y, 190, 20).method_46431());
    }

    private void buildSpeedTab() {
        // Uses the same column layout as the timers tab, with a mode cycler in place of the
        // visibility toggle and no colour reset.
        SpeedHudSettingsData hud = zoneManager.getSpeedHudSettings();
        int x = this.field_22789 - 210;
        int y = CONTENT_Y;

        method_37063(class_4185.method_46430(speedModeText(hud.mode), button -> {
            // Modes cycle off, absolute, horizontal, both, then off again (see nextSpeedMode).
            hud.mode = nextSpeedMode(hud.mode);
            zoneManager.markDirty();
            zoneManager.saveNow();
            button.method_25355(speedModeText(hud.mode));
        }).method_46434(x, y, 190, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.settings.scale_minus"), button -> {
            hud.scale = Math.max(0.5D, hud.scale - 0.1D);
            zoneManager.markDirty();
        }).method_46434(x, y, 92, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.settings.scale_plus"), button -> {
            hud.scale = Math.min(6.0D, hud.scale + 0.1D);
            zoneManager.markDirty();
        }).method_46434(x + 98, y, 92, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(alignText(hud.horizontalAlign), button -> {
            hud.horizontalAlign = nextAlign(hud.horizontalAlign);
            zoneManager.markDirty();
            zoneManager.saveNow();
            button.method_25355(alignText(hud.horizontalAlign));
        }).method_46434(x, y, 190, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(backgroundText(hud.backgroundAlpha), button -> {
            hud.backgroundAlpha = hud.backgroundAlpha > 0 ? 0 : 127;
            zoneManager.markDirty();
            zoneManager.saveNow();
            button.method_25355(backgroundText(hud.backgroundAlpha));
        }).method_46434(x, y, 190, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.speed.reset_position"), button -> {
            SpeedHudSettingsData defaults = SpeedHudSettingsData.defaults();
            hud.offsetX = defaults.offsetX;
            hud.offsetY = defaults.offsetY;
            zoneManager.markDirty();
            zoneManager.saveNow();
        }).method_46434(x, y, 190, 20).method_46431());
    }

    private void buildTracksTab() {
        // The tracks panel column starts 226 px from the right edge, 16 px further left than the
        // other tabs, which leaves room for the scrollbar that renderTracksPanel draws at x + 194.
        int panelX = this.field_22789 - 226;
        // Every widget position has the panel scroll already subtracted. For that reason, changing
        // trackPanelScrollPx requires rebuildWidgets.
        // A resize can leave the kept scroll above the new limit.
        trackPanelScrollPx = Math.min(trackPanelScrollPx, getTrackPanelMaxScroll());
        // For example, with a scroll of 48 the name field is built at y 28 instead of 76, and
        // every following row moves up by the same amount.
        int y = CONTENT_Y - trackPanelScrollPx;

        trackNameField = new class_342(this.field_22793, panelX, y, 190, 18, class_2561.method_43471("screen.altarex.track.name"));
        // Prefilled with the selected zone's display name, or with a suggested "Track #n" name
        // when nothing is selected.
        trackNameField.method_1852(getSelectedOrDefaultTrackName());
        method_37063(trackNameField);
        y += 24;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.track.rename"), button -> renameSelectedTrack()).method_46434(panelX, y, 190, 20).method_46431());
        y += 24;

        // Both capture buttons share capturePoint; the flag picks whether the player's position
        // goes to pending position 1 or position 2.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.track.capture_pos1"), button -> capturePoint(true)).method_46434(panelX, y, 190, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.track.capture_pos2"), button -> capturePoint(false)).method_46434(panelX, y, 190, 20).method_46431());
        y += 28;

        // Fields are added Z, Y, X from top to bottom, matching the Z:, Y:, X: labels in
        // renderTracksPanel. Each field starts from the current TrackEditorState value.
        expandZField = addExpandField(panelX, y, "Z", zoneManager.getTrackEditorState().expandZ);
        y += 24;
        expandYField = addExpandField(panelX, y, "Y", zoneManager.getTrackEditorState().expandY);
        y += 24;
        expandXField = addExpandField(panelX, y, "X", zoneManager.getTrackEditorState().expandX);
        y += 32;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.track.create"), button -> createTrackFromPending()).method_46434(panelX, y, 190, 20).method_46431());
        y += 28;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.track.set_start"), button -> setSelectedTrackAsStart()).method_46434(panelX, y, 190, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.track.highlight"), button -> highlightSelectedTrack()).method_46434(panelX, y, 190, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.track.remove"), button -> removeSelectedTrack()).method_46434(panelX, y, 190, 20).method_46431());
        y += 32;

        // The run toggle's label is read once from runToggleText when the button is built, so both
        // run buttons rebuild the widgets afterwards to show the new state.
        method_37063(class_4185.method_46430(runToggleText(), button -> {
            timerService.toggleRunState();
            rebuildWidgets();
        }).method_46434(panelX, y, 92, 28).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.run.reset"), button -> {
            timerService.resetRun();
            rebuildWidgets();
        }).method_46434(panelX + 98, y, 92, 28).method_46431());
        y += 40;

        y += 10;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.track.target_minus"), button -> {
            // The target lap count never drops below 1; the plus button has no upper limit.
            zoneManager.setTargetLapCount(Math.max(1, zoneManager.getTargetLapCount() - 1));
            rebuildWidgets();
        }).method_46434(panelX, y, 190, 20).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(class_2561.method_43471("screen.altarex.track.target_plus"), button -> {
            zoneManager.setTargetLapCount(zoneManager.getTargetLapCount() + 1);
            rebuildWidgets();
        }).method_46434(panelX, y, 190, 20).method_46431());
    }

    /**
     * The field is placed 38 px right and 10 px down from the given row, leaving room for its axis
     * label. The value is formatted with two decimals in Locale.ROOT, so it always uses a point.
     * Every text change calls updateExpandValues, so the editor state follows typing without a
     * confirm button.
     */
    private class_342 addExpandField(int x, int y, String axis, double value) {
        class_342 field = new class_342(this.field_22793, x + 38, y + 10, 152, 18, class_2561.method_43470(axis));
        field.method_1852(String.format(Locale.ROOT, "%.2f", value));
        field.method_1863(text -> updateExpandValues());
        method_37063(field);
        return field;
    }

    /**
     * Draws the widgets first, then the title and hint, then the current tab's preview. On the HUD
     * tabs the timer service's preview zone is cleared. On the tracks tab it is set every frame
     * from buildPendingPreviewZone, or cleared when that returns null. maybeAutoSave receives the
     * current wall-clock time on every frame.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, TITLE_Y, 0xFFFFFFFF);
        renderTabHint(context);

        switch (currentTab) {
            case TIMERS -> {
                timerService.clearPreviewZone();
                renderHudPreview(context);
            }
            case SPEED -> {
                timerService.clearPreviewZone();
                renderSpeedPreview(context);
            }
            case TRACKS -> {
                renderTracksPanel(context, mouseX, mouseY);
                // This runs after renderTracksPanel, whose updateExpandValues call has already
                // copied the latest field text, so the preview uses the current expansion values.
                ZoneData preview = zoneManager.buildPendingPreviewZone();
                if (preview != null) {
                    timerService.setPreviewZone(preview);
                } else {
                    timerService.clearPreviewZone();
                }
            }
        }
        zoneManager.maybeAutoSave(System.currentTimeMillis());
    }

    /**
     * The hint under the tabs changes with the tab and is centred at HINT_Y.
     */
    private void renderTabHint(class_332 context) {
        class_2561 hint = switch (currentTab) {
            case TIMERS -> class_2561.method_43471("screen.altarex.menu.hint.hud");
            case SPEED -> class_2561.method_43471("screen.altarex.menu.hint.speed");
            case TRACKS -> class_2561.method_43471("screen.altarex.menu.hint.tracks");
        };
        context.method_27534(this.field_22793, hint, this.field_22789 / 2, HINT_Y, 0xFFB0B0B0);
    }

    /**
     * The preview label sits at a fixed y of 270, whatever the screen height.
     */
    private void renderHudPreview(class_332 context) {
        // The shaded backdrop is padded by 4 px on each side. method_25402 tests the unpadded box,
        // so the 4 px rim does not start a drag.
        int[] box = calculateMainHudBox();
        context.method_27534(this.field_22793, class_2561.method_43471("screen.altarex.preview.main"), this.field_22789 / 2, 270, 0xFFFFFFFF);
        context.method_25294(box[0] - 4, box[1] - 4, box[2] + 4, box[3] + 4, 0x55303030);

        // The real timer HUD renderer draws over the backdrop, so the shading only lines up if
        // calculateMainHudBox measures the same layout.
        CircleHudRenderer.renderTimerHud(this.field_22793, context, this.field_22789, zoneManager, timerService);
    }

    private void renderSpeedPreview(class_332 context) {
        int[] box = calculateSpeedHudBox();
        context.method_27534(this.field_22793, class_2561.method_43471("screen.altarex.preview.speed"), this.field_22789 / 2, 270, 0xFFFFFFFF);
        context.method_25294(box[0] - 4, box[1] - 4, box[2] + 4, box[3] + 4, 0x55303030);

        CircleHudRenderer.renderSpeedHud(this.field_22793, context, this.field_22789, zoneManager, timerService);
    }

    /**
     * The label depends on isRunActive when the button is built; callers rebuild after changing
     * the run state.
     */
    private class_2561 runToggleText() {
        return timerService.isRunActive() ? class_2561.method_43471("screen.altarex.run.stop") : class_2561.method_43471("screen.altarex.run.play");
    }

    /**
     * Draws the zone list on the left and the tracks panel text on the right, plus the selected
     * zone's bounds and the pending preview along the bottom.
     */
    private void renderTracksPanel(class_332 context, int mouseX, int mouseY) {
        // Copies the field text into the editor state before anything reads it this frame.
        updateExpandValues();
        int sidePanelX = this.field_22789 - 226;
        // Panel text is shifted by the same -trackPanelScrollPx that buildTracksTab applied to the
        // widgets, so labels and fields scroll together.
        int panelYOffset = -trackPanelScrollPx;
        int fieldLabelX = sidePanelX + 12;
        int trackPanelMaxScroll = getTrackPanelMaxScroll();

        context.method_27535(this.field_22793, class_2561.method_43471("screen.altarex.track.list_title"), 14, 54, 0xFFFFFFFF);
        // Shaded block from y 122 to 196 behind the two notice lines, moved with the panel scroll.
        context.method_25294(sidePanelX, 122 + panelYOffset, sidePanelX + 190, 196 + panelYOffset, 0xAA3A3A3A);
        context.method_27534(this.field_22793, class_2561.method_43471("screen.altarex.track.wip"), sidePanelX + 95, 158 + panelYOffset, 0xFFFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43471("screen.altarex.track.use_command"), sidePanelX + 95, 172 + panelYOffset, 0xFFD8D8D8);
        context.method_27535(this.field_22793, class_2561.method_43470("Z:"), fieldLabelX, 188 + panelYOffset, 0xFFF0F0F0);
        context.method_27535(this.field_22793, class_2561.method_43470("Y:"), fieldLabelX, 212 + panelYOffset, 0xFFF0F0F0);
        context.method_27535(this.field_22793, class_2561.method_43470("X:"), fieldLabelX, 236 + panelYOffset, 0xFFF0F0F0);

        context.method_27534(this.field_22793, class_2561.method_43471("screen.altarex.track.timer_control"), sidePanelX + 95, 355 + panelYOffset, 0xFFF0F0F0);
        context.method_27534(this.field_22793, class_2561.method_43471("screen.altarex.track.lap_control"), sidePanelX + 95, 394 + panelYOffset, 0xFFF0F0F0);
        context.method_27534(this.field_22793, class_2561.method_43469("screen.altarex.track.target_count", zoneManager.getTargetLapCount()), sidePanelX + 95, 406 + panelYOffset, 0xFFFFFFFF);

        // The scrollbar is drawn only when the panel overflows. Its height, field_22790 - 112, is
        // the same space that getTrackPanelMaxScroll subtracts, so the thumb's share matches the
        // visible part.
        if (trackPanelMaxScroll > 0) {
            int sbX = sidePanelX + 194;
            int sbY = CONTENT_Y;
            int sbH = this.field_22790 - CONTENT_Y - 36;
            renderTrackPanelScrollbar(context, sbX, sbY, sbH, trackPanelMaxScroll);
        }

        // The zone list runs from x 14 to field_22789 - 252. handleZoneRowClick uses the same
        // left, top, width, row height and height, and method_25401 uses the same height, so
        // clicks and wheel steps map to the rows drawn here.
        int left = 14;
        int top = CONTENT_Y;
        int width = this.field_22789 - 266;
        int height = this.field_22790 - CONTENT_Y - 20;
        // Sorting by id gives a stable order, and handleZoneRowClick sorts the same way so that
        // row indexes agree.
        List<ZoneData> zones = zoneManager.getZones().stream().sorted(Comparator.comparingInt(z -> z.id)).toList();
        int rowHeight = 30;
        // For example, field_22790 = 300 gives a height of 204 and 204 / 30 = 6 rows, and 10 zones
        // then allow a maxScroll of 4. Math.max(1, ...) keeps at least one row on very short
        // screens.
        int visibleRows = Math.max(1, height / rowHeight);
        int maxScroll = Math.max(0, zones.size() - visibleRows);
        // Clamped on every frame so that the offset stays in range after zones are removed or the
        // screen is resized.
        zoneScrollOffset = Math.max(0, Math.min(zoneScrollOffset, maxScroll));
        if (zones.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43471("screen.altarex.track.empty"), left + width / 2, top + 16, 0xFFD8D8D8);
        }

        for (int i = 0; i < visibleRows && zoneScrollOffset + i < zones.size(); i++) {
            ZoneData zone = zones.get(zoneScrollOffset + i);
            int rowY = top + i * rowHeight;
            // A row counts as hovered from rowY to rowY + 28; the fill covers rowY + 1 to rowY +
            // 28.
            boolean hovered = mouseX >= left && mouseX <= left + width && mouseY >= rowY && mouseY <= rowY + rowHeight - 2;
            boolean selected = zone.id == selectedZoneId;
            // Selection colour wins over hover colour, which wins over the plain row colour.
            int color = selected ? 0xAA5F7FD6 : hovered ? 0x66404040 : 0x44303030;
            context.method_25294(left + 2, rowY + 1, left + width - 2, rowY + rowHeight - 2, color);
            String title = zoneManager.getDisplayName(zone);
            // getStartZoneId is checked for null first because comparing it with the int id
            // unboxes it, which would throw on null. The start zone's line gets the localized
            // start badge after its id.
            String meta = zoneManager.getStartZoneId() != null && zone.id == zoneManager.getStartZoneId() ? String.format(Locale.ROOT, "#%d * %s", zone.id, class_2561.method_43471("screen.altarex.track.start_badge").getString()) : String.format(Locale.ROOT, "#%d", zone.id);
            context.method_27535(this.field_22793, class_2561.method_43470(title), left + 10, rowY + 5, 0xFFFFFFFF);
            context.method_27535(this.field_22793, class_2561.method_43470(meta), left + 10, rowY + 17, 0xFFD8D8D8);
        }

        // Ids of 0 or below skip the lookup, and orElse(null) covers a selected zone that no
        // longer exists.
        ZoneData selectedZone = selectedZoneId > 0 ? zoneManager.getZoneById(selectedZoneId).orElse(null) : null;

        if (selectedZone != null) {
            // Selection and preview text are anchored to the bottom at field_22790 - 84, -70 and
            // -54, so they stay fixed while the panel scrolls.
            String selectedTitle = class_2561.method_43469("screen.altarex.track.selected", selectedZone.id, zoneManager.getDisplayName(selectedZone)).getString();

            String selectedBounds = String.format(Locale.ROOT, "[%.1f %.1f %.1f] -> [%.1f %.1f %.1f]", selectedZone.minX, selectedZone.minY, selectedZone.minZ, selectedZone.maxX, selectedZone.maxY, selectedZone.maxZ);

            context.method_27535(this.field_22793, class_2561.method_43470(selectedTitle), 14, this.field_22790 - 84, 0xFFFFFFFF);
            context.method_27535(this.field_22793, class_2561.method_43470(selectedBounds), 14, this.field_22790 - 70, 0xFFCFCFCF);
        }

        // Bounds are printed with one decimal, so the numbers shown may be rounded.
        ZoneData preview = zoneManager.buildPendingPreviewZone();
        if (preview != null) {
            String previewText = String.format(Locale.ROOT, "%s: [%.1f %.1f %.1f] -> [%.1f %.1f %.1f]", class_2561.method_43471("screen.altarex.track.preview").getString(), preview.minX, preview.minY, preview.minZ, preview.maxX, preview.maxY, preview.maxZ);
            context.method_27535(this.field_22793, class_2561.method_43470(previewText), 14, this.field_22790 - 54, 0xFFEAC76B);
        }
    }

    /**
     * Widgets get the click first. Only an unclaimed left click (button 0) can start a HUD drag or
     * select a zone row.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }

        if (button != 0) {
            return false;
        }

        if (currentTab == Tab.TIMERS) {
            int[] box = calculateMainHudBox();
            if (inside(mouseX, mouseY, box)) {
                dragTarget = DragTarget.MAIN_HUD;
                // For example, box left 300 and a click at x 320 store an offset of 20; dragging
                // to x 400 then gives a new left edge of 380.
                dragOffsetX = (int) mouseX - box[0];
                dragOffsetY = (int) mouseY - box[1];
                return true;
            }
        } else if (currentTab == Tab.SPEED) {
            int[] box = calculateSpeedHudBox();
            if (inside(mouseX, mouseY, box)) {
                dragTarget = DragTarget.SPEED_HUD;
                dragOffsetX = (int) mouseX - box[0];
                dragOffsetY = (int) mouseY - box[1];
                return true;
            }
        } else if (currentTab == Tab.TRACKS && handleZoneRowClick((int) mouseX, (int) mouseY)) {
            return true;
        }
        return false;
    }

    /**
     * Moves the HUD only while a drag started on its box and the left button is held. Each move
     * just marks the settings dirty; the save happens once on release.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (dragTarget != DragTarget.NONE && button == 0) {
            if (dragTarget == DragTarget.MAIN_HUD) {
                dragMainHud(mouseX, mouseY);
                zoneManager.markDirty();
                return true;
            }
            if (dragTarget == DragTarget.SPEED_HUD) {
                dragSpeedHud(mouseX, mouseY);
                zoneManager.markDirty();
                return true;
            }
            return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Releasing the left button ends any drag and saves once; other releases pass to the
     * superclass.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (dragTarget != DragTarget.NONE && button == 0) {
            dragTarget = DragTarget.NONE;
            zoneManager.saveNow();
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * On the tracks tab, wheel events at or right of field_22789 - 240 scroll the panel by 24 px
     * per step. They rebuild the widgets because widget positions include the scroll, and they are
     * consumed even when the panel cannot scroll. Elsewhere on that tab the wheel moves the zone
     * list one row per step. A negative verticalAmount scrolls down.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (currentTab == Tab.TRACKS) {
            if (mouseX >= this.field_22789 - 240) {
                int maxScroll = getTrackPanelMaxScroll();
                if (maxScroll > 0) {
                    if (verticalAmount < 0) {
                        trackPanelScrollPx = Math.min(maxScroll, trackPanelScrollPx + 24);
                    } else if (verticalAmount > 0) {
                        trackPanelScrollPx = Math.max(0, trackPanelScrollPx - 24);
                    }
                    rebuildWidgets();
                }
                return true;
            }
            List<ZoneData> zones = zoneManager.getZones();
            // This is the same visible-row formula as renderTracksPanel. The unsorted list is
            // enough here because only its size is used.
            int visibleRows = Math.max(1, (this.field_22790 - CONTENT_Y - 20) / 30);
            int maxScroll = Math.max(0, zones.size() - visibleRows);
            if (verticalAmount < 0) {
                zoneScrollOffset = Math.min(maxScroll, zoneScrollOffset + 1);
            } else if (verticalAmount > 0) {
                zoneScrollOffset = Math.max(0, zoneScrollOffset - 1);
            }
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * For example, field_22790 = 480 leaves 480 - 112 = 368 px of room, so the maximum scroll is
     * 430 - 368 = 62. With 600, the result is negative and becomes 0, so there is no scroll and no
     * scrollbar.
     */
    private int getTrackPanelMaxScroll() {
        return Math.max(0, TRACK_PANEL_TOTAL_HEIGHT - (this.field_22790 - CONTENT_Y - 36));
    }

    /**
     * The thumb's share of the track is height / (height + maxScroll), with a minimum of 18 px.
     * For example, height 300 and maxScroll 130 give a 209 px thumb and 91 px of travel, so at
     * scroll 65 the thumb sits 45 px below top. Callers pass maxScroll > 0, which keeps the
     * division defined.
     */
    private void renderTrackPanelScrollbar(class_332 context, int x, int top, int height, int maxScroll) {
        context.method_25294(x, top, x + 3, top + height, 0x55303030);
        int thumbHeight = Math.max(18, (int) ((double) height * height / (height + maxScroll)));
        int travel = Math.max(1, height - thumbHeight);
        int thumbY = top + (int) ((double) trackPanelScrollPx / maxScroll * travel);
        context.method_25294(x, thumbY, x + 3, thumbY + thumbHeight, 0xFFD8D8D8);
    }

    /**
     * Clears the preview zone so that the tracks tab's preview does not outlive the screen, and
     * writes any dirty settings with saveNow. It then returns to parent, but only when field_22787
     * is set.
     */
    @Override
    public void method_25419() {
        timerService.clearPreviewZone();
        zoneManager.saveNow();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    private void capturePoint(boolean first) {
        // If field_1724 is null there is no position to read, and the capture does nothing.
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        class_243 pos = client.field_1724.method_19538();
        if (first) {
            zoneManager.setPendingPos1(pos);
        } else {
            zoneManager.setPendingPos2(pos);
        }
    }

    private void createTrackFromPending() {
        // updateExpandValues runs first so the new zone uses the latest typed values, even if no
        // frame has rendered since the last keystroke. An IllegalStateException from
        // createZoneFromPending is swallowed, and the selection and name field stay as they were.
        try {
            updateExpandValues();
            // Passes null as the name when the name field has never been built.
            ZoneData zone = zoneManager.createZoneFromPending(trackNameField == null ? null : trackNameField.method_1882());
            selectedZoneId = zone.id;
            timerService.highlightZone(zone.id);

            if (trackNameField != null) {
                // The field is refreshed with the display name the manager reports, which can
                // differ from the typed text.
                trackNameField.method_1852(zoneManager.getDisplayName(zone));
            }
        } catch (IllegalStateException ignored) {
        }
    }

    private void renameSelectedTrack() {
        // Renaming needs both a selection and the name field. The field is refreshed only when
        // setZoneName returns true.
        if (selectedZoneId <= 0 || trackNameField == null) {
            return;
        }
        if (zoneManager.setZoneName(selectedZoneId, trackNameField.method_1882())) {
            ZoneData zone = zoneManager.getZoneById(selectedZoneId).orElse(null);
            if (zone != null) {
                trackNameField.method_1852(zoneManager.getDisplayName(zone));
            }
        }
    }

    private void setSelectedTrackAsStart() {
        if (selectedZoneId <= 0) {
            return;
        }
        // When the start zone changes, the current run is reset before the zone is highlighted.
        if (zoneManager.setStartZoneId(selectedZoneId)) {
            timerService.resetRun();
            timerService.highlightZone(selectedZoneId);
        }
    }

    private void highlightSelectedTrack() {
        if (selectedZoneId > 0) {
            timerService.highlightZone(selectedZoneId);
        }
    }

    private void removeSelectedTrack() {
        if (selectedZoneId <= 0) {
            return;
        }
        // The selection is cleared before the field is refreshed, so getSelectedOrDefaultTrackName
        // falls back to the suggested name.
        if (zoneManager.removeZone(selectedZoneId)) {
            timerService.resetRun();
            selectedZoneId = -1;
            if (trackNameField != null) {
                trackNameField.method_1852(getSelectedOrDefaultTrackName());
            }
        }
    }

    /**
     * Maps a click to a zone row using the same geometry as renderTracksPanel. The vertical limit
     * stops at the visible rows: with a height of 204 that is 6 * 30 = 180, so y 76 to 255. A
     * click at y 140 gives row (140 - 76) / 30 = 2, which is index zoneScrollOffset + 2. Rows past
     * the end of the list return false.
     */
    private boolean handleZoneRowClick(int mouseX, int mouseY) {
        int left = 14;
        int top = CONTENT_Y;
        int width = this.field_22789 - 266;
        int rowHeight = 30;
        int height = this.field_22790 - CONTENT_Y - 20;
        if (mouseX < left || mouseX > left + width || mouseY < top || mouseY >= top + Math.max(1, height / rowHeight) * rowHeight) {
            return false;
        }

        int rowIndex = (mouseY - top) / rowHeight;
        List<ZoneData> zones = zoneManager.getZones().stream().sorted(Comparator.comparingInt(z -> z.id)).toList();
        int index = zoneScrollOffset + rowIndex;
        if (index < 0 || index >= zones.size()) {
            return false;
        }

        ZoneData zone = zones.get(index);
        selectedZoneId = zone.id;
        if (trackNameField != null) {
            trackNameField.method_1852(zoneManager.getDisplayName(zone));
        }
        return true;
    }

    /**
     * Each axis keeps its previous value when its field is null or its text is not a number, so
     * partial input such as "-" leaves the editor state unchanged.
     */
    private void updateExpandValues() {
        TrackEditorState editorState = zoneManager.getTrackEditorState();
        editorState.expandX = parseExpandField(expandXField, editorState.expandX);
        editorState.expandY = parseExpandField(expandYField, editorState.expandY);
        editorState.expandZ = parseExpandField(expandZField, editorState.expandZ);
    }

    private static double parseExpandField(class_342 field, double fallback) {
        if (field == null) {
            return fallback;
        }
        try {
            // Commas are accepted as decimal points, and negative values are raised to 0; for
            // example, "-1,5" parses to -1.5 and is stored as 0.
            return Math.max(0.0D, Double.parseDouble(field.method_1882().replace(',', '.')));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * The top edge is clamped to between 0 and field_22790 - 20, and that value is stored directly
     * as offsetY. The horizontal offset depends on the alignment, so the left edge and the scaled
     * box width go to applyAlignedOffset.
     */
    private void dragMainHud(double mouseX, double mouseY) {
        HudSettingsData hud = zoneManager.getHudSettings();
        int[] box = calculateMainHudBox();
        int widthPx = box[2] - box[0];
        int newLeft = (int) mouseX - dragOffsetX;
        int newTop = clamp((int) mouseY - dragOffsetY, 0, Math.max(0, this.field_22790 - 20));
        hud.offsetY = newTop;
        applyAlignedOffset(hud.horizontalAlign, widthPx, newLeft, true);
    }

    /**
     * Same steps as dragMainHud, but for the speed HUD settings and its own box.
     */
    private void dragSpeedHud(double mouseX, double mouseY) {
        SpeedHudSettingsData hud = zoneManager.getSpeedHudSettings();
        int[] box = calculateSpeedHudBox();
        int widthPx = box[2] - box[0];
        int newLeft = (int) mouseX - dragOffsetX;
        int newTop = clamp((int) mouseY - dragOffsetY, 0, Math.max(0, this.field_22790 - 20));
        hud.offsetY = newTop;
        applyAlignedOffset(hud.horizontalAlign, widthPx, newLeft, false);
    }

    /**
     * Turns a dragged left edge into each alignment's offset. For left it is the left edge, for
     * center the distance from the screen middle to the box centre, and for anything else the gap
     * from the right edge to the screen's right side. For example, with field_22789 = 400, a width
     * of 100 and newLeft 250: left gives 250, center gives 300 - 200 = 100, and right gives 400 -
     * 350 = 50.
     */
    private void applyAlignedOffset(String align, int widthPx, int newLeft, boolean mainHud) {
        String normalized = CircleHudRenderer.normalizeAlign(align);
        if (mainHud) {
            HudSettingsData hud = zoneManager.getHudSettings();
            if ("left".equals(normalized)) {
                hud.offsetX = clamp(newLeft, 0, Math.max(0, this.field_22789 - 20));
            } else if ("center".equals(normalized)) {
                int centerAnchor = newLeft + widthPx / 2;
                hud.offsetX = clamp(centerAnchor - this.field_22789 / 2, -this.field_22789 / 2, this.field_22789 / 2);
            } else {
                int right = newLeft + widthPx;
                hud.offsetX = clamp(this.field_22789 - right, 0, Math.max(0, this.field_22789 - 20));
            }
        } else {
            SpeedHudSettingsData hud = zoneManager.getSpeedHudSettings();
            if ("left".equals(normalized)) {
                hud.offsetX = clamp(newLeft, 0, Math.max(0, this.field_22789 - 20));
            } else if ("center".equals(normalized)) {
                int centerAnchor = newLeft + widthPx / 2;
                hud.offsetX = clamp(centerAnchor - this.field_22789 / 2, -this.field_22789 / 2, this.field_22789 / 2);
            } else {
                int right = newLeft + widthPx;
                hud.offsetX = clamp(this.field_22789 - right, 0, Math.max(0, this.field_22789 - 20));
            }
        }
    }

    /**
     * Measures sample text ("00:00.00" for the times and the current zone and lap counts) instead
     * of live timer values, so the box width does not follow the running times. The start line
     * shows 0 when there is no start zone.
     */
    private int[] calculateMainHudBox() {
        HudSettingsData hud = zoneManager.getHudSettings();
        String line1 = class_2561.method_43469("hud.altarex.zones", zoneManager.getCurrentZoneCount(), zoneManager.getTargetLapCount()).getString();
        String line2 = class_2561.method_43469("hud.altarex.start", zoneManager.getStartZoneId() == null ? 0 : zoneManager.getStartZoneId(), 0, zoneManager.getTargetLapCount()).getString();
        String line3 = class_2561.method_43469("hud.altarex.total", "00:00.00").getString();
        String line4 = class_2561.method_43469("hud.altarex.best", "00:00.00").getString();
        String line5 = class_2561.method_43469("hud.altarex.current", "00:00.00").getString();

        int contentWidth = Math.max(this.field_22793.method_1727(line1),
                Math.max(this.field_22793.method_1727(line2),
                        Math.max(this.field_22793.method_1727(line4), this.field_22793.method_1727(line5))));
        // The total line is drawn at 2x, so its width counts double here, the same as in
        // CircleHudRenderer.renderTimerHud.
        contentWidth = Math.max(contentWidth, this.field_22793.method_1727(line3) * 2); // account for scale 2

        // For example, with field_2000 = 9, totalHeight is 20 and contentHeight is 11 * 4 + 20 =
        // 64.
        int totalHeight = this.field_22793.field_2000 * 2 + 2;
        // Four normal lines of font height + 2, plus the double-height total line. This must match
        // contentHeight in CircleHudRenderer.renderTimerHud, or the hit box and the drawn block
        // will differ.
        int contentHeight = (this.field_22793.field_2000 + 2) * 4 + totalHeight;
        return calculateAlignedBox(hud.horizontalAlign, hud.offsetX, hud.offsetY, hud.scale, contentWidth, contentHeight);
    }

    /**
     * The box height counts the title plus each speed line the mode shows. Mode "off" leaves only
     * the title; "both" with field_2000 = 9 gives 3 * 11 = 33.
     */
    private int[] calculateSpeedHudBox() {
        SpeedHudSettingsData hud = zoneManager.getSpeedHudSettings();
        String title = class_2561.method_43471("hud.altarex.speed.title").getString();
        String absolute = class_2561.method_43469("hud.altarex.speed.absolute", "00.00 b/s").getString();
        String horizontal = class_2561.method_43469("hud.altarex.speed.horizontal", "00.00 b/s").getString();
        String mode = CircleHudRenderer.normalizeSpeedMode(hud.mode);
        boolean showAbsolute = "absolute".equals(mode) || "both".equals(mode);
        boolean showHorizontal = "horizontal".equals(mode) || "both".equals(mode);
        int contentWidth = this.field_22793.method_1727(title);
        if (showAbsolute) {
            contentWidth = Math.max(contentWidth, this.field_22793.method_1727(absolute));
        }
        if (showHorizontal) {
            contentWidth = Math.max(contentWidth, this.field_22793.method_1727(horizontal));
        }
        int lines = 1 + (showAbsolute ? 1 : 0) + (showHorizontal ? 1 : 0);
        int contentHeight = (this.field_22793.field_2000 + 2) * lines;
        return calculateAlignedBox(hud.horizontalAlign, hud.offsetX, hud.offsetY, hud.scale, contentWidth, contentHeight);
    }

    private int[] calculateAlignedBox(String align, int offsetX, int offsetY, double scale, int contentWidth, int contentHeight) {
        // Content size is multiplied by the scale and rounded; for example, a width of 120 at
        // scale 1.5 gives 180. The value from CircleHudRenderer.anchorX is treated as the left
        // edge for left, the centre for center and the right edge otherwise, so left moves back by
        // none, half or all of the scaled width.
        int scaledW = Math.round((float) (contentWidth * scale));
        int scaledH = Math.round((float) (contentHeight * scale));
        int left = CircleHudRenderer.anchorX(this.field_22789, align, offsetX);
        String normalized = CircleHudRenderer.normalizeAlign(align);

        if ("left".equals(normalized)) {
            // left anchor as-is
        } else if ("center".equals(normalized)) {
            left = left - scaledW / 2;
        } else {
            left = left - scaledW;
        }

        // Box layout is {left, top, right, bottom}, with offsetY used directly as the top.
        return new int[]{left, offsetY, left + scaledW, offsetY + scaledH};
    }

    private String getSelectedOrDefaultTrackName() {
        if (selectedZoneId > 0) {
            ZoneData zone = zoneManager.getZoneById(selectedZoneId).orElse(null);
            if (zone != null) {
                return zoneManager.getDisplayName(zone);
            }
        }

        // The suggested name uses the zone count plus 1; for example, three zones suggest "Track
        // #4".
        int nextId = zoneManager.getCurrentZoneCount() + 1;
        return "Track #" + nextId;
    }

    /**
     * Edges are inclusive on all four sides.
     */
    private static boolean inside(double mouseX, double mouseY, int[] box) {
        return mouseX >= box[0] && mouseX <= box[2] && mouseY >= box[1] && mouseY <= box[3];
    }

    /**
     * If min is greater than max, the result is min.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Label for the visibility toggle, showing on or off.
     */
    private static class_2561 toggleText(boolean value) {
        return class_2561.method_43469("screen.altarex.settings.visible", value ? class_2561.method_43471("screen.altarex.settings.on") : class_2561.method_43471("screen.altarex.settings.off"));
    }

    /**
     * Key suffix comes from normalizeAlign, so stored values that are not already normalized still
     * map to one of its translation keys.
     */
    private static class_2561 alignText(String align) {
        return class_2561.method_43469("screen.altarex.settings.align", class_2561.method_43471("screen.altarex.settings.align." + CircleHudRenderer.normalizeAlign(align)));
    }

    /**
     * Any positive alpha shows as semi, and 0 shows as off.
     */
    private static class_2561 backgroundText(int backgroundAlpha) {
        return class_2561.method_43469("screen.altarex.settings.background", backgroundAlpha > 0 ? class_2561.method_43471("screen.altarex.settings.background.semi") : class_2561.method_43471("screen.altarex.settings.background.off"));
    }

    /**
     * Key suffix comes from normalizeSpeedMode, the same as the mode cycle.
     */
    private static class_2561 speedModeText(String mode) {
        return class_2561.method_43469("screen.altarex.speed.mode", class_2561.method_43471("screen.altarex.speed.mode." + CircleHudRenderer.normalizeSpeedMode(mode)));
    }

    /**
     * Cycles right to left to center and back to right. Any normalized value other than right or
     * left goes to right.
     */
    private static String nextAlign(String current) {
        String align = CircleHudRenderer.normalizeAlign(current);
        if ("right".equals(align)) {
            return "left";
        }
        if ("left".equals(align)) {
            return "center";
        }
        return "right";
    }

    /**
     * Any mode that normalizeSpeedMode does not report as off, absolute or horizontal goes to off.
     */
    private static String nextSpeedMode(String current) {
        String mode = CircleHudRenderer.normalizeSpeedMode(current);
        return switch (mode) {
            case "off" -> "absolute";
            case "absolute" -> "horizontal";
            case "horizontal" -> "both";
            default -> "off";
        };
    }

    @Environment(EnvType.CLIENT)
    private enum Tab {
        TIMERS, SPEED, TRACKS
    }

    /**
     * NONE means no drag is in progress. The other two values name which HUD's offsets
     * method_25403 rewrites.
     */
    @Environment(EnvType.CLIENT)
    private enum DragTarget {
        NONE, MAIN_HUD, SPEED_HUD
    }

}
