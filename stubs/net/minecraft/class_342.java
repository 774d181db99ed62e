// Stand-in for Minecraft's TextFieldWidget: a click focuses it, typed characters are appended,
// Ctrl+A selects all and Backspace deletes the selection or the last character.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private Consumer<String> changedListener;
    private boolean allSelected;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /**
     * No cap here; Minecraft's field cuts text to its maximum length, 32 by default.
     */
    public void method_1852(String text) {
        this.text = text;
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    public String method_1882() {
        return text;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 65 && (modifiers & 2) != 0) {
            allSelected = true;
            return true;
        }
        if (keyCode == 259 && !text.isEmpty()) {
            method_1852(allSelected ? "" : text.substring(0, text.length() - 1));
            allSelected = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Appends any character even when unfocused; Minecraft's field checks both focus and the
        // character.
        method_1852((allSelected ? "" : text) + chr);
        allSelected = false;
        return true;
    }

    @Override
    void press() {
        allSelected = false;
    }

    @Override
    String kind() {
        return "field";
    }

    @Override
    String label() {
        return "[" + text + "]";
    }
}
