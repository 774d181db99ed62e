/*
 * Sets the mod up at client start. It builds one ZoneManager, backed by altarex.json in the
 * loader's config directory, and one FlightTimerService that reads its zones. After each client
 * tick the world key is refreshed first, then the timer ticks, then pending changes may be saved,
 * so the timer always sees the current world's profile. The HUD renderer gets the same two
 * objects, so the screens and the timer share one state.
 */
package com.altarex.client;

import com.altarex.client.hud.CircleHudRenderer;
import com.altarex.client.timer.FlightTimerService;
import com.altarex.client.world.WorldKeyResolver;
import com.altarex.client.zone.ZoneManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's client entrypoint. It keeps the services that the settings screen and the HUD share.
 */
@Environment(EnvType.CLIENT)
public class AltaRexClient implements ClientModInitializer {
    /**
     * Set once in onInitializeClient. Keeping it static lets code outside the entrypoint reach the
     * two services.
     */
    private static AltaRexClient instance;

    private ZoneManager zoneManager;
    private FlightTimerService timerService;

    /**
     * Null until the loader has started the mod.
     */
    public static AltaRexClient getInstance() {
        return instance;
    }

    public ZoneManager getZoneManager() {
        return zoneManager;
    }

    public FlightTimerService getTimerService() {
        return timerService;
    }

    @Override
    public void onInitializeClient() {
        instance = this;
        zoneManager = new ZoneManager(FabricLoader.getInstance().getConfigDir().resolve("altarex.json"));
        timerService = new FlightTimerService(zoneManager);
        // The world key is read every tick, so joining another world switches its zones at once.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            zoneManager.setWorldKey(WorldKeyResolver.resolve(client));
            timerService.tick(client);
            zoneManager.maybeAutoSave(System.currentTimeMillis());
        });
        HudRenderCallback.EVENT.register(new CircleHudRenderer(zoneManager, timerService));
    }
}
