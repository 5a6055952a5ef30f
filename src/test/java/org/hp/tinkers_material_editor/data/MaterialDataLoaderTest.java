/*
 * Checks how MaterialDataLoader merges one material's three files across the packs of a
 * ResourceManager. The later pack in the list is on top.
 */
package org.hp.tinkers_material_editor.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.FolderPackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

import org.hp.tinkers_material_editor.config.MaterialOverride;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaterialDataLoaderTest {
    @TempDir
    Path root;

    /**
     * Writes definition, stats and traits for pack:steel under
     * data/pack/tinkering/materials/<kind>/steel.json in a new folder pack, and returns the pack's
     * root.
     */
    private Path pack(String name, String definition, String stats, String traits) throws Exception {
        Path folder = root.resolve(name).resolve("data/pack/tinkering/materials");
        for (String[] file : new String[][] { { "definition", definition }, { "stats", stats }, { "traits", traits } }) {
            Files.createDirectories(folder.resolve(file[0]));
            Files.writeString(folder.resolve(file[0]).resolve("steel.json"), file[1]);
        }
        return root.resolve(name);
    }

    @Test
    void definitionFromTheTopPackStatsAndTraitsMerged() throws Exception {
        Path low = pack("low", "{\"tier\":1,\"craftable\":true}",
                "{\"stats\":{\"tconstruct:head\":{\"durability\":10,\"mining_speed\":2.0},\"tconstruct:binding\":{},\"tconstruct:handle\":{\"durability\":1.0}}}",
                "{\"default\":[{\"name\":\"pack:a\",\"level\":1}],\"perStat\":{\"tconstruct:head\":[{\"name\":\"pack:b\",\"level\":1}],\"tconstruct:handle\":[{\"name\":\"pack:c\",\"level\":1}]}}");
        Path top = pack("top", "{\"tier\":4}",
                "{\"stats\":{\"tconstruct:head\":{\"durability\":20},\"tconstruct:binding\":null}}",
                "{\"default\":[{\"name\":\"pack:d\",\"level\":2}],\"perStat\":{\"tconstruct:head\":[{\"name\":\"pack:e\",\"level\":1}]}}");
        ResourceManager resources = new ResourceManager(PackType.SERVER_DATA,
                List.of(new FolderPackResources(low.toFile()), new FolderPackResources(top.toFile())));

        MaterialOverride loaded = MaterialDataLoader.load(resources, new ResourceLocation("pack:steel"));
        // The definition comes whole from the top pack, so low's craftable is not kept.
        assertEquals(JsonParser.parseString("{\"tier\":4}"), loaded.getDefinition());
        // Stats merge per field. Head takes durability 20 from top and keeps low's mining_speed
        // 2.0, top's null removes binding, and handle stays from low.
        assertEquals(JsonParser.parseString("{\"stats\":{\"tconstruct:head\":{\"durability\":20,\"mining_speed\":2.0},\"tconstruct:handle\":{\"durability\":1.0}}}"),
                loaded.getStats());
        // The default traits come whole from top. perStat merges per stat type, so top's head list
        // replaces low's and low's handle list stays.
        assertEquals(JsonParser.parseString("{\"default\":[{\"name\":\"pack:d\",\"level\":2}],\"perStat\":{\"tconstruct:head\":[{\"name\":\"pack:e\",\"level\":1}],"
                + "\"tconstruct:handle\":[{\"name\":\"pack:c\",\"level\":1}]}}"), loaded.getTraits());
    }
}
