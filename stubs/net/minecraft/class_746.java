// Stand-in for Minecraft's ClientPlayerEntity: only a position, which the stand-in client moves.
package net.minecraft;

public class class_746 {
    private class_243 pos = new class_243(0.0D, 0.0D, 0.0D);

    public class_243 method_19538() {
        return pos;
    }

    /** Stand-in only: the player's `move` action. */
    public void setPos(class_243 pos) {
        this.pos = pos;
    }
}
