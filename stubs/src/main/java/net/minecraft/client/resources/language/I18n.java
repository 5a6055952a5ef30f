// Stand-in for Minecraft's I18n: the client's loaded language (en_us).
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class I18n {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");
    private static Map<String, String> language = Map.of();

    private I18n() {
    }

    /** Loads every lang/en_us.json of the client resources, lowest priority first. */
    public static void load(ResourceManager resources) throws IOException {
        Map<String, String> loaded = new HashMap<>();
        for (ResourceLocation location : resources.m_214159_("lang", id -> id.m_135815_().equals("lang/en_us.json")).keySet()) {
            for (Resource resource : resources.m_213829_(location)) {
                try (Reader reader = resource.m_215508_()) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        loaded.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        }
        language = Map.copyOf(loaded);
    }

    /** exists */
    public static boolean m_118936_(String key) {
        return language.containsKey(key);
    }

    /** get: the translation with %s and %n$s filled, or the key itself. */
    public static String m_118938_(String key, Object... args) {
        String format = language.getOrDefault(key, key);
        // Only %s and %n$s are filled here. Other sequences such as %% or %d stay as written, and
        // an argument past the end gives an empty string, whereas Minecraft's I18n formats with
        // String.format.
        Matcher matcher = ARGUMENT.matcher(format);
        StringBuilder result = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
            matcher.appendReplacement(result, Matcher.quoteReplacement(index < args.length ? String.valueOf(args[index]) : ""));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
