package org.hp.tinkers_material_editor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Keeps one JSON file per material under config/tinkers_material_editor/materials, at
 * materials/<namespace>/<path>.json; a "/" in the path makes subfolders.
 */
public final class EditorConfigStore {
    /**
     * Pretty printed, since the editor's preview shows the JSON line by line.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private EditorConfigStore() {
    }

    public static Path getConfigDirectory() {
        return FMLPaths.CONFIGDIR.get().resolve("tinkers_material_editor");
    }

    private static Path materialsDirectory() {
        return getConfigDirectory().resolve("materials");
    }

    /**
     * For example, tconstruct:iron maps to materials/tconstruct/iron.json. A null location throws
     * here, before any folder is made or file is touched.
     */
    private static Path materialFile(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        if (location == null) {
            throw new IllegalArgumentException("Invalid material id: " + id);
        }
        return materialsDirectory().resolve(location.m_135827_()).resolve(location.m_135815_() + ".json");
    }

    /**
     * The keys are written in this order, with "id" first. Sections are added as the override
     * holds them, not copied.
     */
    public static JsonObject toJson(String id, MaterialOverride override) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.add("definition", override.getDefinition());
        json.add("stats", override.getStats());
        json.add("traits", override.getTraits());
        json.add("appearance", override.getAppearance());
        json.add("materialInput", override.getMaterialInput());
        return json;
    }

    public static void saveMaterial(String id, MaterialOverride override) throws IOException {
        Path file = materialFile(id);
        // Namespace folders and any subfolders from a "/" in the path may not exist yet.
        Files.createDirectories(file.getParent());
        // This replaces an existing file for the id.
        Files.writeString(file, GSON.toJson(toJson(id, override)), StandardCharsets.UTF_8);
    }

    public static void deleteMaterial(String id) throws IOException {
        // Removing an id that has no file is not an error. The emptied namespace folder is left in
        // place.
        Files.deleteIfExists(materialFile(id));
    }

    /**
     * Reads every saved material. A missing folder gives an empty config; a file that cannot be
     * read, is not a JSON object or has no string "id" fails the whole load, so that the editor
     * never overwrites files it could not read.
     */
    public static EditorConfig load() throws IOException {
        EditorConfig config = new EditorConfig();
        Path directory = materialsDirectory();
        if (!Files.isDirectory(directory)) {
            return config;
        }

        List<Path> files;
        // The stream holds open directory handles, so it must be closed before the files are read.
        try (Stream<Path> paths = Files.walk(directory)) {
            // Other files are ignored. Sorting fixes the read order, so when two files carry the
            // same "id", the later path wins in the map.
            files = paths.filter(path -> Files.isRegularFile(path) && path.toString().endsWith(".json")).sorted().toList();
        }
        for (Path file : files) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                // A syntax error or a top-level value that is not an object throws a
                // RuntimeException, which is wrapped below. An IOException from reading propagates
                // as it is.
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonElement id = json.get("id");
                if (id == null || !id.isJsonPrimitive() || !id.getAsJsonPrimitive().isString()) {
                    throw new IOException("Missing material id in " + file);
                }
                // The key is the "id" inside the file, not the file's own path.
                MaterialOverride override = new MaterialOverride(
                        section(json, "definition"), section(json, "stats"), section(json, "traits"));
                override.setAppearance(section(json, "appearance"));
                override.setMaterialInput(section(json, "materialInput"));
                config.putMaterial(id.getAsString(), override);
            } catch (RuntimeException exception) {
                throw new IOException("Unreadable material file " + file + ": " + exception.getMessage(), exception);
            }
        }
        return config;
    }

    /**
     * A missing section is empty; a section that is not an object throws.
     */
    private static JsonObject section(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonObject(key) : new JsonObject();
    }
}
