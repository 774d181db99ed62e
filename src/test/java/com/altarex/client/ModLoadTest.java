/*
 * Opens the settings screen from a mod list parent through a scripted session, checks its title
 * and four buttons in the rendered text, and requires both Done and Escape to write the config
 * file and return to that same parent.
 */
package com.altarex.client;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void modMenuOpensTheScreenAndDoneOrEscapeSaveAndReturnToTheParent() throws Exception {
        GameSession game = new GameSession();
        class_310 client = class_310.method_1551();
        // class_437 is abstract, hence the empty subclass; making it the current screen gives the
        // settings screen a parent to go back to.
        class_437 parent = new class_437(class_2561.method_43470("Mods")) { };
        client.method_1507(parent);

        String shown = game.play("menu", "render");
        assertTrue(shown.contains("screen: RaceTimersSettingsScreen"), shown);
        assertTrue(shown.contains("text 180,6 ffffffff Race Timers"), shown);
        for (String button : new String[]{"12,26 90x20 Timer HUD", "106,26 90x20 Speed HUD", "200,26 90x20 Tracks", "335,212 80x20 Done"}) {
            assertTrue(shown.contains("button " + button + "\n"), button);
        }

        // 340,220 lies inside the Done button, which covers x 335 to 414 and y 212 to 231.
        game.play("click 340 220");
        assertSame(parent, client.field_1755);
        assertTrue(Files.deleteIfExists(GameSession.CONFIG));

        game.play("menu", "esc");
        assertSame(parent, client.field_1755);
        assertTrue(Files.exists(GameSession.CONFIG));
    }
}
