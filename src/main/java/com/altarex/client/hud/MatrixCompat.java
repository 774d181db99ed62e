/*
 * Pushes, scales and pops the matrix stack behind a draw context by reflection, choosing on each
 * call whichever method names the stack's runtime class offers. getStack returns an untyped
 * Object, which callers hand back to push, scale and pop. Every push must be matched by a pop on
 * the same stack.
 */
package com.altarex.client.hud;

import java.lang.reflect.InvocationTargetException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Reaches the DrawContext's matrix stack by reflection, so one jar serves both the MatrixStack
 * (class_4587) of 1.21.3 and the JOML Matrix3x2fStack that newer versions return.
 */
@Environment(EnvType.CLIENT)
public final class MatrixCompat {
    private MatrixCompat() {
    }

    public static Object getStack(class_332 context) {
        return call(context, "method_51448", new Class<?>[0]);
    }

    public static void push(Object stack) {
        call(stack, hasMethod(stack, "method_22903") ? "method_22903" : "pushMatrix", new Class<?>[0]);
    }

    public static void pop(Object stack) {
        call(stack, hasMethod(stack, "method_22909") ? "method_22909" : "popMatrix", new Class<?>[0]);
    }

    public static void scale(Object stack, float x, float y) {
        // The three-float form takes a z factor, held at 1 so only x and y change. The two-float
        // form has no z at all.
        if (hasMethod(stack, "method_22905", float.class, float.class, float.class)) {
            call(stack, "method_22905", new Class<?>[]{float.class, float.class, float.class}, x, y, 1.0F);
        } else {
            call(stack, "scale", new Class<?>[]{float.class, float.class}, x, y);
        }
    }

    private static boolean hasMethod(Object target, String name, Class<?>... types) {
        try {
            target.getClass().getMethod(name, types);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Reflection failures become IllegalStateException. The cause is unwrapped from
     * InvocationTargetException, so the real error is the one reported.
     */
    private static Object call(Object target, String name, Class<?>[] types, Object... args) {
        try {
            return target.getClass().getMethod(name, types).invoke(target, args);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("No usable " + name + " on " + target.getClass().getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(name + " failed", e.getCause());
        }
    }
}
