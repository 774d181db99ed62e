// Stand-in for Minecraft's MutableText: a literal, or a key looked up in the en_us.json of each mod
// on the classpath (found through its fabric.mod.json); a missing key shows as itself.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

public class class_5250 implements class_2561 {
    private static Map<String, String> language;

    private final String key;
    private final String literal;
    private final Object[] args;

    class_5250(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String value = language().getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof class_2561 text ? text.getString() : args[i];
        }
        try {
            // This stub formats with String.format, so specifiers such as %d or %.2f also apply;
            // Minecraft substitutes only %s, %n$s and %% itself and treats any other specifier as
            // an error.
            return String.format(Locale.ROOT, value, shown);
        } catch (IllegalFormatException e) {
            return value;
        }
    }

    private static synchronized Map<String, String> language() {
        if (language != null) {
            return language;
        }
        language = new HashMap<>();
        ClassLoader loader = class_5250.class.getClassLoader();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                String id;
                try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    id = JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString();
                }
                InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
                if (lang == null) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(lang, StandardCharsets.UTF_8)) {
                    language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return language;
    }
}
