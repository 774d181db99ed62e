/*
 * Connects the client to Mod Menu. The returned factory receives the screen Mod Menu came from and
 * hands the client's zone manager and timer service to HudSettingsScreenFactory.
 */
package com.altarex.client.integration;

import com.altarex.client.AltaRexClient;
import com.altarex.client.hud.HudSettingsScreenFactory;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class CircleModMenuApi implements ModMenuApi {
    @Override
    public ConfigScreenFactory<class_437> getModConfigScreenFactory() {
        return parent -> {
            AltaRexClient client = AltaRexClient.getInstance();
            // If the client instance or either service is null, the parent itself is returned, so
            // no settings screen is built with null services.
            if (client == null || client.getZoneManager() == null || client.getTimerService() == null) {
                return parent;
            }
            return HudSettingsScreenFactory.create(
                parent,
                client.getZoneManager(),
                client.getTimerService()
            );
        };
    }
}
