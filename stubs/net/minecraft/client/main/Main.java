// Stand-in game client. It does the Fabric loader's part for the mods on the classpath (starts each
// `client` entrypoint, keeps the `modmenu` ones), then plays a player's actions read from standard
// input, one a line, and prints what they draw.
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1132;
import net.minecraft.class_156;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_9779;

public final class Main {
    private static final String USAGE = "join server ADDRESS | join world NAME | leave | move X Y Z | tick [N] | hud | menu"
        + " | render | click X Y | drag X Y | release X Y | scroll X Y AMOUNT | type TEXT | esc | size W H | quit";

    private final class_310 client = class_310.method_1551();
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private final PrintStream out;
    private double mouseX;
    private double mouseY;

    public Main(PrintStream out) {
        this.out = out;
    }

    /**
     * The arguments are ignored; Minecraft's Main parses launch options such as the username and
     * game directory from them.
     */
    public static void main(String[] args) throws Exception {
        Main main = new Main(System.out);
        main.loadMods();
        main.play(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Reads every fabric.mod.json on the classpath, starts its client entrypoints and keeps its modmenu ones. */
    public void loadMods() throws IOException, ReflectiveOperationException {
        // Mods start in classpath order as each fabric.mod.json is read, with no dependency or
        // environment check, unlike the Fabric loader, which resolves dependencies before it
        // starts any entrypoint.
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            // Only client and modmenu entrypoints are used; the Fabric loader also runs every
            // mod's main entrypoints, before any client one.
            for (Object entrypoint : create(entrypoints.getAsJsonArray("client"))) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
            for (Object entrypoint : create(entrypoints.getAsJsonArray("modmenu"))) {
                modMenuEntrypoints.add((ModMenuApi) entrypoint);
            }
            out.println("loaded " + mod.get("id").getAsString());
        }
    }

    private static List<Object> create(JsonArray classNames) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        if (classNames != null) {
            for (JsonElement className : classNames) {
                // Only a plain class name, built through a no-argument constructor, is handled
                // here, while Fabric also accepts an object with value and adapter fields and
                // Class::member references.
                created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return created;
    }

    /** Plays each line as a player's action until `quit` or the end of the input. */
    public void play(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            class_437 before = client.field_1755;
            if (line.isBlank()) {
                continue;
            }
            try {
                if (!perform(line.trim())) {
                    return;
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                out.println("usage: " + USAGE);
            }
            if (client.field_1755 != before) {
                out.println("screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
            }
        }
    }

    private boolean perform(String line) {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).strip();
        switch (words[0]) {
            case "join" -> {
                String name = rest.substring(words[1].length()).strip();
                if (name.isEmpty() || !List.of("server", "world").contains(words[1])) {
                    out.println("usage: " + USAGE);
                    return true;
                }
                if ("server".equals(words[1])) {
                    client.join(new class_642(name), null);
                } else {
                    client.join(null, new class_1132(name));
                }
                // The game ticks while it loads a world; so does the stand-in, once.
                tick(1);
            }
            case "leave" -> {
                client.leave();
                tick(1);
            }
            case "move" -> {
                if (client.field_1724 == null) {
                    out.println("not in a world");
                } else {
                    client.field_1724.setPos(new class_243(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                }
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "hud" -> {
                class_332 context = new class_332(client.width, client.height);
                HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779() { });
                context.drawn().forEach(out::println);
            }
            case "menu" -> {
                if (modMenuEntrypoints.isEmpty()) {
                    out.println("no mod has a config screen");
                } else {
                    // The first modmenu entrypoint found always supplies the screen, with the open
                    // screen as its parent; Mod Menu instead asks the entrypoint of the mod the
                    // player picked in its list.
                    client.method_1507(modMenuEntrypoints.get(0).getModConfigScreenFactory().create(client.field_1755));
                }
            }
            case "size" -> {
                client.width = Integer.parseInt(words[1]);
                client.height = Integer.parseInt(words[2]);
                if (client.field_1755 != null) {
                    client.field_1755.method_25423(client, client.width, client.height);
                }
            }
            case "quit" -> {
                return false;
            }
            default -> onScreen(words, rest);
        }
        return true;
    }

    private void onScreen(String[] words, String rest) {
        class_437 screen = client.field_1755;
        boolean known = List.of("render", "click", "drag", "release", "scroll", "type", "esc").contains(words[0]);
        if (!known) {
            out.println("usage: " + USAGE);
            return;
        }
        if (screen == null) {
            out.println("no screen is open");
            return;
        }
        switch (words[0]) {
            case "render" -> {
                class_332 context = new class_332(client.width, client.height);
                screen.method_25394(context, (int) mouseX, (int) mouseY, 0.0F);
                context.drawn().forEach(out::println);
            }
            case "click" -> screen.method_25402(mouse(words), mouseY, 0);
            case "drag" -> {
                double lastX = mouseX;
                double lastY = mouseY;
                screen.method_25403(mouse(words), mouseY, 0, mouseX - lastX, mouseY - lastY);
            }
            case "release" -> screen.method_25406(mouse(words), mouseY, 0);
            case "scroll" -> screen.method_25401(mouse(words), mouseY, 0.0D, Double.parseDouble(words[3]));
            case "type" -> {
                // Ctrl+A and Backspace empty the focused field, as a player would before typing.
                screen.method_25404(65, 0, 2);
                screen.method_25404(259, 0, 0);
                rest.chars().forEach(chr -> screen.method_25400((char) chr, 0));
            }
            default -> screen.method_25404(256, 0, 0);
        }
    }

    private double mouse(String[] words) {
        mouseX = Double.parseDouble(words[1]);
        mouseY = Double.parseDouble(words[2]);
        return mouseX;
    }

    /** Runs N client ticks of 50 ms, then prints the particles they added, a line a colour. */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Only END_CLIENT_TICK fires in this stub; Fabric's client also fires
            // START_CLIENT_TICK at the start of each tick.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            class_156.advance(50L);
        }
        if (client.field_1687 == null) {
            return;
        }
        Map<Integer, double[]> byColor = new TreeMap<>();
        for (class_638.Particle particle : client.field_1687.particles()) {
            int color = particle.effect() instanceof class_2390 dust ? dust.color() : 0;
            double[] box = byColor.computeIfAbsent(color, c -> new double[]{0, Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE,
                -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE});
            box[0]++;
            double[] at = {particle.x(), particle.y(), particle.z()};
            for (int axis = 0; axis < 3; axis++) {
                box[1 + axis] = Math.min(box[1 + axis], at[axis]);
                box[4 + axis] = Math.max(box[4 + axis], at[axis]);
            }
        }
        byColor.forEach((color, box) -> out.println(String.format(Locale.ROOT, "particles #%06x %d [%.1f %.1f %.1f] -> [%.1f %.1f %.1f]",
            color, (int) box[0], box[1], box[2], box[3], box[4], box[5], box[6])));
        client.field_1687.particles().clear();
    }
}
