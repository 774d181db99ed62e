/*
 * Starts a game client with the mod after deleting any saved config, so each session begins from
 * defaults. Tests feed it input lines through play and read back what it printed.
 */
package com.altarex.client;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/**
 * The stand-in game client with the mod loaded from a fresh config, played as a player would. One
 * session a test class: surefire gives each class its own JVM.
 */
public final class GameSession {
    public static final Path CONFIG = Path.of("config", "altarex.json");

    /**
     * Collects everything printed; play resets it first, so each call returns only the output of
     * its own lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Main main = new Main(new PrintStream(out, true, StandardCharsets.UTF_8));

    public GameSession() throws Exception {
        Files.deleteIfExists(CONFIG);
        main.loadMods();
    }

    /** Plays the lines and returns what they printed. */
    public String play(String... lines) throws IOException {
        out.reset();
        main.play(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Returns the entrypoint's static instance, whose services the game's tick and HUD hooks use.
     */
    public static AltaRexClient mod() {
        return AltaRexClient.getInstance();
    }
}
