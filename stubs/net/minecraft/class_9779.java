// Stand-in for Minecraft's RenderTickCounter (handed to the HUD callback; nothing of it is called).
package net.minecraft;

public interface class_9779 {
}
