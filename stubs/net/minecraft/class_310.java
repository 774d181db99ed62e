// Stand-in for Minecraft's MinecraftClient: the one client, the world it has joined and the open
// screen. Its window is 427 x 240 scaled pixels unless the stand-in client resizes it.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    /** Stand-in only: the window's scaled size. */
    public int width = 427;
    public int height = 240;
    private class_642 serverEntry;
    private class_1132 server;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        // Null leaves no screen here; Minecraft's setScreen calls removed() on the old screen and
        // opens the title screen when no world is loaded.
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_1132 method_1576() {
        return server;
    }

    /** Stand-in only: enters a server (entry set) or a singleplayer world (server set) with a new player. */
    public void join(class_642 serverEntry, class_1132 server) {
        this.serverEntry = serverEntry;
        this.server = server;
        this.field_1687 = new class_638();
        this.field_1724 = new class_746();
    }

    /** Stand-in only: back to no world. */
    public void leave() {
        serverEntry = null;
        server = null;
        field_1687 = null;
        field_1724 = null;
    }
}
