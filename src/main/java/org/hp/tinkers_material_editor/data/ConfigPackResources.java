/*
 * Serves the editor config as an in-memory pack. For server data it emits each material's
 * definition, stats and traits JSON plus a material-input recipe, and for client resources it
 * emits render JSON and lang names. readResources builds a map from resource location to UTF-8
 * bytes, and every lookup first calls refreshIfChanged, which rebuilds that map when the
 * fingerprint of the config directory's .json files changes. Lookups for a pack type other than
 * the one given at construction return nothing, so one instance serves one side. Only pack.mcmeta
 * is served from the root.
 */
package org.hp.tinkers_material_editor.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackType;

import org.hp.tinkers_material_editor.config.EditorConfig;
import org.hp.tinkers_material_editor.config.EditorConfigStore;
import org.hp.tinkers_material_editor.config.MaterialInputRecipe;
import org.hp.tinkers_material_editor.config.MaterialOverride;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigPackResources extends AbstractPackResources {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigPackResources.class);

    /**
     * Root metadata served as pack.mcmeta; the pack has no other root files.
     */
    private static final byte[] PACK_METADATA = """
            {"pack":{"pack_format":10,"description":"Tinkers Material Editor overrides"}}"""
            .getBytes(StandardCharsets.UTF_8);

    private final Path configDirectory;
    private final PackType type;

    /**
     * Replaced whole and not mutated after assignment; volatile so readers on other threads see a
     * rebuilt map without locking.
     */
    private volatile Map<ResourceLocation, byte[]> resources;

    /**
     * Fingerprint of the config directory at the last build of resources; refreshIfChanged
     * compares against it.
     */
    private volatile long lastFingerprint = Long.MIN_VALUE;

    /**
     * Defaults to a server-data pack.
     */
    public ConfigPackResources(String packName) {
        this(packName, PackType.SERVER_DATA);
    }

    public ConfigPackResources(String packName, PackType type) {
        super(new File(packName));
        this.type = type;
        this.configDirectory = EditorConfigStore.getConfigDirectory();
        // A failed initial load leaves an empty map rather than null, so lookups need no null
        // check.
        Map<ResourceLocation, byte[]> loaded = readResources();
        this.resources = loaded == null ? Map.of() : loaded;
        // Recorded after reading, so the first lookup does not rebuild again unless the files have
        // changed.
        this.lastFingerprint = configFingerprint();
    }

    @Override
    public InputStream m_8031_(PackType packType, ResourceLocation path) throws IOException {
        // A request for another pack type yields null, so this instance contributes nothing there.
        if (packType != this.type) {
            return null;
        }

        // Each of these lookups walks the config directory to compute the fingerprint, so edits on
        // disk show up on the next access.
        this.refreshIfChanged();
        byte[] data = this.resources.get(path);
        return data == null ? null : new ByteArrayInputStream(data);
    }

    @Override
    public boolean m_7211_(PackType packType, ResourceLocation path) {
        if (packType != this.type) {
            return false;
        }

        this.refreshIfChanged();
        return this.resources.containsKey(path);
    }

    @Override
    public Collection<ResourceLocation> m_214146_(
            PackType packType, String namespace, String prefix, Predicate<ResourceLocation> filter) {
        if (packType != this.type) {
            return Set.of();
        }

        this.refreshIfChanged();
        Set<ResourceLocation> result = new HashSet<>();

        // Matches by exact namespace and path prefix before applying the caller's filter; for
        // example, prefix "tinkering/materials" matches "tinkering/materials/stats/steel.json".
        for (Map.Entry<ResourceLocation, byte[]> entry : this.resources.entrySet()) {
            ResourceLocation location = entry.getKey();
            if (location.m_135827_().equals(namespace)
                    && location.m_135815_().startsWith(prefix)
                    && filter.test(location)) {
                result.add(location);
            }
        }

        return result;
    }

    @Override
    protected InputStream m_5541_(String fileName) throws IOException {
        // Any root file name other than pack.mcmeta yields null.
        if ("pack.mcmeta".equals(fileName)) {
            return new ByteArrayInputStream(PACK_METADATA);
        }
        return null;
    }

    @Override
    protected boolean m_6105_(String fileName) {
        return "pack.mcmeta".equals(fileName);
    }

    @Override
    public Set<String> m_5698_(PackType packType) {
        if (packType != this.type) {
            return Set.of();
        }

        this.refreshIfChanged();
        Set<String> namespaces = new HashSet<>();

        // Namespaces come from the generated locations, so a material in namespace "mymod" makes
        // this pack report "mymod".
        for (ResourceLocation location : this.resources.keySet()) {
            namespaces.add(location.m_135827_());
        }

        return namespaces;
    }

    /**
     * Nothing to release, since all data lives in memory.
     */
    @Override
    public void close() {
    }

    // Builds generated resources from the persisted editor config; returns null on failure.
    private Map<ResourceLocation, byte[]> readResources() {
        // Starts empty on each call, so a rebuild also drops materials that were removed from the
        // config.
        Map<ResourceLocation, byte[]> resources = new HashMap<>();

        try {
            EditorConfig config = EditorConfigStore.load();
            for (Map.Entry<String, MaterialOverride> entry : config.getMaterials().entrySet()) {
                ResourceLocation materialId = ResourceLocation.m_135820_(entry.getKey());
                // A key that m_135820_ cannot parse is logged and skipped, and the other materials
                // still load.
                if (materialId == null) {
                    LOGGER.warn("Skipping invalid material id in editor config: {}", entry.getKey());
                    continue;
                }

                MaterialOverride override = entry.getValue();
                // Client packs take only the appearance section; server packs take the other four.
                if (this.type == PackType.CLIENT_RESOURCES) {
                    JsonObject appearance = override.getAppearance();
                    // The render object goes to <namespace>:tinkering/materials/<path>.json with
                    // no category folder, so mymod:metal/steel gives
                    // mymod:tinkering/materials/metal/steel.json.
                    if (appearance.has("render") && appearance.get("render").isJsonObject()) {
                        ResourceLocation generated = new ResourceLocation(
                                materialId.m_135827_(),
                                "tinkering/materials/" + materialId.m_135815_() + ".json");
                        resources.put(
                                generated,
                                EditorConfigStore.GSON.toJson(appearance.get("render")).getBytes(StandardCharsets.UTF_8));
                    }

                    // A blank or absent name writes no lang entry.
                    if (appearance.has("name") && !appearance.get("name").getAsString().isBlank()) {
                        // The same name is written to both languages.
                        for (String language : new String[] { "en_us", "zh_cn" }) {
                            ResourceLocation generated = new ResourceLocation(
                                    materialId.m_135827_(),
                                    "lang/" + language + ".json");
                            JsonObject document;
                            // Several materials in one namespace share a lang file, so the bytes
                            // stored for an earlier material are parsed back and extended rather
                            // than overwritten.
                            if (resources.containsKey(generated)) {
                                document = JsonParser.parseString(new String(
                                        resources.get(generated),
                                        StandardCharsets.UTF_8)).getAsJsonObject();
                            } else {
                                document = new JsonObject();
                            }
                            // The key is material.<namespace>.<path with '/' as '.'>, so
                            // mymod:metal/steel gives material.mymod.metal.steel.
                            document.addProperty(
                                    "material." + materialId.m_135827_() + "."
                                            + materialId.m_135815_().replace('/', '.'),
                                    appearance.get("name").getAsString());
                            resources.put(
                                    generated,
                                    EditorConfigStore.GSON.toJson(document).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                } else {
                    // Written before the recipe attempt, so a bad input recipe does not cost the
                    // material its other sections; empty sections are still written as {}.
                    add(resources, materialId, "definition", override.getDefinition());
                    add(resources, materialId, "stats", override.getStats());
                    add(resources, materialId, "traits", override.getTraits());
                    // Catches only this material's recipe errors, such as the
                    // IllegalArgumentException from MaterialInputRecipe, and logs them.
                    try {
                        JsonObject materialInput = MaterialInputRecipe.create(
                                entry.getKey(), override.getMaterialInput());
                        if (materialInput != null) {
                            // The recipe goes to
                            // <namespace>:recipes/material_editor/inputs/<path>.json.
                            ResourceLocation generated = new ResourceLocation(
                                    materialId.m_135827_(),
                                    "recipes/material_editor/inputs/"
                                            + materialId.m_135815_() + ".json");
                            resources.put(
                                    generated,
                                    EditorConfigStore.GSON.toJson(materialInput).getBytes(StandardCharsets.UTF_8));
                            LOGGER.debug(
                                    "Generated material input recipe: material={}, resource={}",
                                    materialId,
                                    generated);
                        }
                    } catch (RuntimeException exception) {
                        LOGGER.error("Skipping invalid material input recipe: material={}", materialId, exception);
                    }
                }
            }

            return resources;
        } catch (Exception exception) {
            LOGGER.error("Failed to load Tinkers Material Editor config pack", exception);
            // Any other failure, such as the config failing to load, discards the whole partial
            // map; the constructor then uses an empty map and refreshIfChanged keeps the previous
            // one.
            return null;
        }
    }

    private void refreshIfChanged() {
        // Computed outside the lock, so the common unchanged case takes no synchronization.
        long current = this.configFingerprint();
        if (current == this.lastFingerprint) {
            return;
        }

        synchronized (this) {
            // Rechecked under the lock, so threads that saw the same change rebuild only once.
            if (current == this.lastFingerprint) {
                return;
            }

            Map<ResourceLocation, byte[]> loaded = this.readResources();
            // On a failed rebuild the previous map stays in place.
            if (loaded != null) {
                this.resources = loaded;
            }
            // The fingerprint advances even when loading fails, so a broken config is not reparsed
            // on every access; only a later file change retries it.
            this.lastFingerprint = current;
        }
    }

    /**
     * Returns a fingerprint of all .json files under the config directory (path, modification
     * time, size); Long.MIN_VALUE means there is no directory or it could not be read.
     */
    private long configFingerprint() {
        try {
            // A missing directory yields the same Long.MIN_VALUE the field starts with, so while
            // there is no directory no rebuild happens until one appears.
            if (!Files.isDirectory(this.configDirectory)) {
                return Long.MIN_VALUE;
            }

            // Folds each file into a base-31 running hash; with one file, result = ((31 +
            // pathHash) * 31 + millis) * 31 + size.
            long result = 1L;
            try (Stream<Path> paths = Files.walk(this.configDirectory)) {
                // Sorted so the file system's walk order cannot change the result; only regular
                // files ending in .json count.
                List<Path> files = paths
                        .filter(path -> Files.isRegularFile(path) && path.toString().endsWith(".json"))
                        .sorted()
                        .toList();

                for (Path file : files) {
                    result = result * 31L + file.toString().hashCode();
                    result = result * 31L + Files.getLastModifiedTime(file).toMillis();
                    result = result * 31L + Files.size(file);
                }
            }

            return result;
        } catch (IOException exception) {
            LOGGER.warn("Failed to read Tinkers Material Editor config timestamp", exception);
            return Long.MIN_VALUE;
        }
    }

    // Writes one material section (definition, stats or traits) as a data-pack resource.
    private static void add(
            Map<ResourceLocation, byte[]> resources,
            ResourceLocation materialId,
            String category,
            JsonObject document) {
        // Places each section at <namespace>:tinkering/materials/<category>/<path>.json, the same
        // path MaterialDataLoader reads.
        ResourceLocation location = new ResourceLocation(
                materialId.m_135827_(),
                "tinkering/materials/" + category + "/" + materialId.m_135815_() + ".json");
        resources.put(
                location,
                EditorConfigStore.GSON.toJson(document).getBytes(StandardCharsets.UTF_8));
    }

}
