// Stand-in for Minecraft's TextRenderer: every character is 6 px wide and a line 9 px tall.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * 6;
    }
}
