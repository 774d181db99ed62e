// Stand-in for Minecraft's DrawContext: it records what is drawn as lines of text instead of pixels,
// with the matrix stack's scale applied to positions.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final int width;
    private final int height;
    private final List<String> drawn = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        String string = text.getString();
        method_25303(textRenderer, string, x - textRenderer.method_1727(string) / 2, y, color);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_25303(textRenderer, text.getString(), x, y, color);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        // Each text line records only the horizontal scale factor, while the position uses both
        // scale factors.
        float scale = matrices.current()[0];
        String scaled = scale == 1.0F ? "" : String.format(Locale.ROOT, " x%.2f", scale);
        drawn.add(String.format(Locale.ROOT, "text %s %08x%s %s", at(x, y), color, scaled, text));
        return x + textRenderer.method_1727(text);
    }

    /**
     * Corners are recorded as passed, whereas Minecraft's fill reorders each coordinate pair
     * before drawing.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format(Locale.ROOT, "fill %s %s %08x", at(x1, y1), at(x2, y2), color));
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    void widget(String kind, int x, int y, int width, int height, String label) {
        drawn.add(String.format(Locale.ROOT, "%s %s %dx%d %s", kind, at(x, y), width, height, label));
    }

    /** Stand-in only: everything drawn so far, a line each. */
    public List<String> drawn() {
        return drawn;
    }

    private String at(int x, int y) {
        float[] scale = matrices.current();
        return Math.round(x * scale[0]) + "," + Math.round(y * scale[1]);
    }
}
