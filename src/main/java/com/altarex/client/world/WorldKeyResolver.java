/*
 * Builds a lowercase key for the current world. It uses a server key when the server info has a
 * non-blank field_3761, otherwise a singleplayer key from the level name, otherwise "unknown".
 */
package com.altarex.client.world;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_642;

@Environment(EnvType.CLIENT)
public final class WorldKeyResolver {
    private WorldKeyResolver() {
    }

    public static String resolve(class_310 client) {
        class_642 serverInfo = client.method_1558();
        if (serverInfo != null && serverInfo.field_3761 != null && !serverInfo.field_3761.isBlank()) {
            // Locale.ROOT makes the lowercasing independent of the system locale, so "ABC" becomes
            // "server:abc" on every machine.
            return "server:" + serverInfo.field_3761.toLowerCase(Locale.ROOT);
        }

        if (client.method_1576() != null) {
            String levelName = client.method_1576().method_27728().method_150();
            return "singleplayer:" + levelName.toLowerCase(Locale.ROOT);
        }

        return "unknown";
    }
}
