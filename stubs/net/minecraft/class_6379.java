// Stand-in for Minecraft's Selectable (nothing of it is called).
package net.minecraft;

public interface class_6379 {
}
