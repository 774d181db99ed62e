// Stand-in for Minecraft's ClickableWidget: a box with a label that a left click inside presses.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068, class_6379 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // No active or visible check here, unlike Minecraft's ClickableWidget, which ignores
        // clicks on an inactive or hidden widget.
        if (button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        press();
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.widget(kind(), x, y, width, height, label());
    }

    abstract void press();

    abstract String kind();

    String label() {
        return message.getString();
    }
}
