/*
 * Checks ConfigPackResources, which serves materials saved through EditorConfigStore as pack
 * files. For server data it serves each material's definition, stats, traits and input recipe. For
 * client resources it serves a render file and a language table of names. Saves made after the
 * pack is created are seen by it.
 */
package org.hp.tinkers_material_editor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraftforge.fml.loading.FMLPaths;

import org.hp.tinkers_material_editor.config.EditorConfigStore;
import org.hp.tinkers_material_editor.config.MaterialOverride;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigPackResourcesTest {
    @TempDir
    Path gameDir;

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * When m_8031_ has no such file it gives null, and read passes that null on. Otherwise the
     * stream is parsed as UTF-8 JSON and closed.
     */
    static JsonObject read(ConfigPackResources pack, PackType type, String id) throws Exception {
        try (InputStream stream = pack.m_8031_(type, new ResourceLocation(id))) {
            return stream == null ? null : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static MaterialOverride material(String name, String input) {
        MaterialOverride override = new MaterialOverride(json("{\"tier\":3}"), json("{\"stats\":{\"tconstruct:head\":{\"durability\":9}}}"),
                json("{\"default\":[{\"name\":\"tconstruct:magnetic\",\"level\":1}]}"));
        override.setAppearance(json("{\"name\":\"" + name + "\",\"render\":{\"color\":\"FF112233\",\"fallbacks\":[\"metal\"]}}"));
        override.setMaterialInput(json(input));
        return override;
    }

    @Test
    void serverDataServesEachSavedMaterialAndFollowsTheConfig() throws Exception {
        // Points the config paths at the temporary folder so that saveMaterial writes there.
        FMLPaths.loadAbsolutePaths(gameDir);
        EditorConfigStore.saveMaterial("pack:steel", material("Steel", "{\"ingredient\":{\"item\":\"minecraft:iron_ingot\"},\"needed\":1,\"value\":2}"));
        ConfigPackResources pack = new ConfigPackResources("tinkers_material_editor:config", PackType.SERVER_DATA);
        // Server files sit at
        // <namespace>:tinkering/materials/<definition|stats|traits>/<path>.json, and the input
        // recipe at <namespace>:recipes/material_editor/inputs/<path>.json.
        assertEquals(json("{\"tier\":3}"), read(pack, PackType.SERVER_DATA, "pack:tinkering/materials/definition/steel.json"));
        assertEquals(9, read(pack, PackType.SERVER_DATA, "pack:tinkering/materials/stats/steel.json")
                .getAsJsonObject("stats").getAsJsonObject("tconstruct:head").get("durability").getAsInt());
        assertTrue(pack.m_7211_(PackType.SERVER_DATA, new ResourceLocation("pack:tinkering/materials/traits/steel.json")));
        assertEquals(2, read(pack, PackType.SERVER_DATA, "pack:recipes/material_editor/inputs/steel.json").get("value").getAsInt());
        assertEquals(Set.of("pack"), pack.m_5698_(PackType.SERVER_DATA));
        // A server-data pack serves nothing when asked for client resources.
        assertNull(read(pack, PackType.CLIENT_RESOURCES, "pack:tinkering/materials/definition/steel.json"));

        // A changed file is seen; a bad input recipe is dropped while the material's other files stay.
        EditorConfigStore.saveMaterial("pack:steel", material("Steel", "{\"ingredient\":{\"item\":\"minecraft:iron_ingot\"},\"needed\":0,\"value\":2}"));
        EditorConfigStore.saveMaterial("pack:bronze", material("Bronze", "{}"));
        // Filtering tinkering/materials to paths containing steel leaves steel's definition, stats
        // and traits: 3 files. Bronze is filtered out, and the recipe lies outside that folder.
        assertEquals(3, pack.m_214146_(PackType.SERVER_DATA, "pack", "tinkering/materials", id -> id.m_135815_().contains("steel")).size());
        // needed 0 makes the input invalid, so only the recipe file disappears.
        assertFalse(pack.m_7211_(PackType.SERVER_DATA, new ResourceLocation("pack:recipes/material_editor/inputs/steel.json")));
        assertTrue(pack.m_7211_(PackType.SERVER_DATA, new ResourceLocation("pack:tinkering/materials/definition/bronze.json")));
    }

    @Test
    void clientResourcesServeRenderFilesAndMergedNames() throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        EditorConfigStore.saveMaterial("pack:steel", material("Steel", "{}"));
        EditorConfigStore.saveMaterial("pack:metal/bronze", material("青铜", "{}"));
        ConfigPackResources pack = new ConfigPackResources("tinkers_material_editor:config", PackType.CLIENT_RESOURCES);
        // The render file at tinkering/materials/<path>.json holds the appearance's render object
        // alone, without the name.
        assertEquals(json("{\"color\":\"FF112233\",\"fallbacks\":[\"metal\"]}"), read(pack, PackType.CLIENT_RESOURCES, "pack:tinkering/materials/metal/bronze.json"));
        // Lang keys are material.<namespace>.<path with slashes as dots>. The same table, with
        // names as typed, is served for both en_us and zh_cn.
        JsonObject names = json("{\"material.pack.metal.bronze\":\"青铜\",\"material.pack.steel\":\"Steel\"}");
        assertEquals(names, read(pack, PackType.CLIENT_RESOURCES, "pack:lang/en_us.json"));
        assertEquals(names, read(pack, PackType.CLIENT_RESOURCES, "pack:lang/zh_cn.json"));
        assertFalse(pack.m_7211_(PackType.CLIENT_RESOURCES, new ResourceLocation("pack:tinkering/materials/definition/steel.json")));
    }
}
