// Stand-in for Minecraft's MatrixStack: only the scale, which DrawContext applies to positions.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<float[]> scales = new ArrayDeque<>();

    public class_4587() {
        scales.push(new float[]{1.0F, 1.0F});
    }

    public void method_22903() {
        scales.push(scales.peek().clone());
    }

    public void method_22909() {
        scales.pop();
    }

    /**
     * The z factor is ignored here, while Minecraft's scale also multiplies depth.
     */
    public void method_22905(float x, float y, float z) {
        scales.peek()[0] *= x;
        scales.peek()[1] *= y;
    }

    float[] current() {
        return scales.peek();
    }
}
