/*
 * Reads a material's current definition, stats and traits from the loaded resources into a
 * MaterialOverride, so the editor starts from the data the resource manager provides. The
 * definition comes from the single resource m_213713_ returns, while stats and traits combine
 * every resource m_213829_ lists for their path, applied in list order so that later entries
 * override earlier ones. All three read <namespace>:tinkering/materials/<category>/<path>.json.
 * Missing resources or non-object JSON yield empty sections, while I/O and parse errors propagate
 * to the caller.
 */
package org.hp.tinkers_material_editor.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.hp.tinkers_material_editor.config.MaterialOverride;

public final class MaterialDataLoader {
    private MaterialDataLoader() {
    }

    public static MaterialOverride load(ResourceManager resourceManager, ResourceLocation materialId)
            throws IOException {
        JsonObject definition = readHighest(resourceManager, path(materialId, "definition"));
        JsonObject stats = mergeStats(resourceManager, path(materialId, "stats"));
        JsonObject traits = mergeTraits(resourceManager, path(materialId, "traits"));
        return new MaterialOverride(definition, stats, traits);
    }

    private static JsonObject readHighest(ResourceManager resourceManager, ResourceLocation path)
            throws IOException {
        Optional<Resource> resource = resourceManager.m_213713_(path);
        if (resource.isEmpty()) {
            return new JsonObject();
        }

        try (Reader reader = resource.get().m_215508_()) {
            JsonElement element = JsonParser.parseReader(reader);
            // A file whose top level is not an object counts as absent.
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    private static JsonObject mergeStats(ResourceManager resourceManager, ResourceLocation path)
            throws IOException {
        // The result has the shape {"stats":{...}}, or stays {} when no file holds a stats object.
        JsonObject result = new JsonObject();

        for (Resource resource : resourceManager.m_213829_(path)) {
            try (Reader reader = resource.m_215508_()) {
                JsonElement wrapperElement = JsonParser.parseReader(reader);
                // Files without an object under "stats" are skipped, and any other top-level keys
                // are dropped.
                if (!wrapperElement.isJsonObject()) {
                    continue;
                }

                JsonElement statsElement = wrapperElement.getAsJsonObject().get("stats");
                if (statsElement == null || !statsElement.isJsonObject()) {
                    continue;
                }

                // Taken from the result and edited in place, so each file builds on the stats
                // merged so far.
                JsonObject stats = result.has("stats") && result.get("stats").isJsonObject()
                        ? result.getAsJsonObject("stats")
                        : new JsonObject();

                // A null value removes a stat type; object values are merged one level deep, field by field.
                for (Map.Entry<String, JsonElement> entry : statsElement.getAsJsonObject().entrySet()) {
                    if (entry.getValue().isJsonNull()) {
                        stats.remove(entry.getKey());
                        continue;
                    }

                    // Example: {"head":{"durability":100,"tier":2}} followed by
                    // {"head":{"durability":200},"handle":null} gives
                    // {"head":{"durability":200,"tier":2}} with handle removed.
                    JsonElement existing = stats.get(entry.getKey());
                    if (existing != null && existing.isJsonObject() && entry.getValue().isJsonObject()) {
                        for (Map.Entry<String, JsonElement> field : entry.getValue().getAsJsonObject().entrySet()) {
                            existing.getAsJsonObject().add(field.getKey(), field.getValue().deepCopy());
                        }
                    } else {
                        // If either side is not an object, the new value replaces the old one
                        // whole.
                        stats.add(entry.getKey(), entry.getValue().deepCopy());
                    }
                }

                // Re-adding keeps the key even when a later file's null entries have emptied the
                // stats object.
                result.add("stats", stats);
            }
        }

        return result;
    }

    private static JsonObject mergeTraits(ResourceManager resourceManager, ResourceLocation path)
            throws IOException {
        JsonObject result = new JsonObject();
        // perStat is collected separately and attached only when non-empty, so files without
        // perStat produce no such key.
        JsonObject perStat = new JsonObject();

        for (Resource resource : resourceManager.m_213829_(path)) {
            try (Reader reader = resource.m_215508_()) {
                JsonElement element = JsonParser.parseReader(reader);
                if (!element.isJsonObject()) {
                    continue;
                }

                JsonObject traits = element.getAsJsonObject();
                // A later "default" array replaces the earlier one whole; arrays are not
                // concatenated.
                if (traits.has("default") && traits.get("default").isJsonArray()) {
                    result.add("default", traits.get("default").deepCopy());
                }

                JsonElement perStatElement = traits.get("perStat");
                if (perStatElement != null && perStatElement.isJsonObject()) {
                    // perStat entries are replaced key by key, so a later file overrides only the
                    // stat types it names.
                    for (Map.Entry<String, JsonElement> entry : perStatElement.getAsJsonObject().entrySet()) {
                        perStat.add(entry.getKey(), entry.getValue().deepCopy());
                    }
                }
            }
        }

        if (perStat.size() > 0) {
            result.add("perStat", perStat);
        }

        return result;
    }

    private static ResourceLocation path(ResourceLocation materialId, String category) {
        // Same layout that ConfigPackResources writes, so generated overrides are read back from
        // this path.
        return new ResourceLocation(
                materialId.m_135827_(),
                "tinkering/materials/" + category + "/" + materialId.m_135815_() + ".json");
    }
}
