// Stand-in for Minecraft's IntegratedServer: a singleplayer world of the given name.
package net.minecraft;

public class class_1132 {
    private final String levelName;

    public class_1132(String levelName) {
        this.levelName = levelName;
    }

    public class_5219 method_27728() {
        return () -> levelName;
    }
}
