/*
 * Without the mod loaded, the Mod Menu factory must hand back the given parent screen itself
 * rather than a settings screen.
 */
package com.altarex.client.integration;

import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_2561;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

class CircleModMenuApiTest {
    @Test
    void factoryGivesBackTheParentWhileTheModIsNotLoaded() {
        class_437 parent = new class_437(class_2561.method_43470("Mods")) { };
        assertSame(parent, new CircleModMenuApi().getModConfigScreenFactory().create(parent));
    }
}
