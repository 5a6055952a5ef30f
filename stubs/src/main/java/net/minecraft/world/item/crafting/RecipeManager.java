// Stand-in for Minecraft's RecipeManager: the recipes of the server data, by type.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class RecipeManager {
    private final Map<RecipeType<?>, List<Object>> recipes = new HashMap<>();

    /** Reads every recipes/**.json whose "type" is one of the given types; a broken recipe is skipped. */
    public void load(ResourceManager resources, List<RecipeType<?>> types) {
        recipes.clear();
        for (Map.Entry<ResourceLocation, Resource> entry : resources.m_214159_("recipes", id -> id.m_135815_().endsWith(".json")).entrySet()) {
            try (Reader reader = entry.getValue().m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (RecipeType<?> type : types) {
                    // Only the recipe types passed to load are kept, each matched by its id string
                    // against "type"; a file without a "type" field throws here and is logged and
                    // skipped.
                    if (type.id().equals(json.get("type").getAsString())) recipes.computeIfAbsent(type, key -> new ArrayList<>()).add(type.read(json));
                }
            } catch (IOException | RuntimeException exception) {
                org.slf4j.LoggerFactory.getLogger(RecipeManager.class).warn("Skipping recipe {}: {}", entry.getKey(), exception.toString());
            }
        }
    }

    /** getAllRecipesFor */
    @SuppressWarnings("unchecked")
    public <T> List<T> m_44013_(RecipeType<T> type) {
        return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of()));
    }
}
