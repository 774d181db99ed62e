// Stand-in for Fabric API's HudRenderCallback; the stand-in client fires it on `hud`.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>() {
        @Override
        public HudRenderCallback invoker() {
            return (drawContext, tickCounter) -> listeners.forEach(listener -> listener.onHudRender(drawContext, tickCounter));
        }
    };

    void onHudRender(class_332 drawContext, class_9779 tickCounter);
}
