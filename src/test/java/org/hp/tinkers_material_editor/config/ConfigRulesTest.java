/*
 * Checks the config layer on its own. EditorConfigStore saves, loads and deletes one JSON file per
 * material under the game folder. MaterialInputRecipe turns a material's input into a
 * tconstruct:material recipe or refuses it, and EditorValidator sorts problems into errors and
 * warnings.
 */
package org.hp.tinkers_material_editor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import examplehost.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigRulesTest {
    @TempDir
    Path gameDir;

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Every material built here gets the same appearance, so the round trips also cover the name
     * and render color.
     */
    static MaterialOverride material(String definition, String stats, String traits, String input) {
        MaterialOverride override = new MaterialOverride(json(definition), json(stats), json(traits));
        override.setAppearance(json("{\"name\":\"铁\",\"render\":{\"color\":\"FF112233\"}}"));
        override.setMaterialInput(json(input));
        return override;
    }

    @Test
    void storeSavesLoadsDeletesAndRefusesABrokenFile() throws Exception {
        ExampleHost.boot(gameDir);
        assertTrue(EditorConfigStore.load().getMaterials().isEmpty());
        MaterialOverride iron = material("{\"tier\":2}", "{\"stats\":{\"tconstruct:head\":{\"durability\":5}}}", "{}", "{}");
        MaterialOverride nested = material("{}", "{}", "{\"default\":[]}",
                "{\"ingredient\":{\"item\":\"minecraft:bone\"},\"needed\":1,\"value\":2}");
        EditorConfigStore.saveMaterial("tconstruct:iron", iron);
        EditorConfigStore.saveMaterial("pack:metal/steel", nested);
        // The ID's namespace becomes a folder and each slash in its path a subfolder, so
        // pack:metal/steel goes to materials/pack/metal/steel.json.
        Path steel = gameDir.resolve("config/tinkers_material_editor/materials/pack/metal/steel.json");
        assertTrue(Files.isRegularFile(steel));

        EditorConfig loaded = EditorConfigStore.load();
        // Iron was saved first, yet the loaded keys come back as pack:metal/steel, then
        // tconstruct:iron.
        assertEquals(List.of("pack:metal/steel", "tconstruct:iron"), List.copyOf(loaded.getMaterials().keySet()));
        assertEquals(EditorConfigStore.toJson("tconstruct:iron", iron), EditorConfigStore.toJson("tconstruct:iron", loaded.getMaterial("tconstruct:iron")));
        assertEquals(EditorConfigStore.toJson("pack:metal/steel", nested), EditorConfigStore.toJson("pack:metal/steel", loaded.getMaterial("pack:metal/steel")));

        EditorConfigStore.deleteMaterial("pack:metal/steel");
        assertFalse(Files.exists(steel));
        assertNull(EditorConfigStore.load().getMaterial("pack:metal/steel"));

        // One bad file fails the whole load with IOException instead of being skipped. This is
        // checked first with invalid JSON, then with valid JSON that holds only a definition.
        Files.writeString(steel.resolveSibling("broken.json"), "{\"definition\": {");
        assertThrows(IOException.class, EditorConfigStore::load);
        Files.writeString(steel.resolveSibling("broken.json"), "{\"definition\": {}}");
        assertThrows(IOException.class, EditorConfigStore::load);
    }

    @Test
    void inputRecipeIsBuiltOrRefused() {
        JsonObject recipe = MaterialInputRecipe.create("tconstruct:iron", json("{\"ingredient\":{\"tag\":\"forge:ingots/iron\"},\"needed\":2,\"value\":3}"));
        // The input's ingredient, needed and value are copied, and the recipe type and the
        // material ID are added.
        assertEquals(json("{\"type\":\"tconstruct:material\",\"ingredient\":{\"tag\":\"forge:ingots/iron\"},\"material\":\"tconstruct:iron\",\"needed\":2,\"value\":3}"), recipe);
        // An empty input object means no recipe, returned as null rather than thrown.
        assertNull(MaterialInputRecipe.create("tconstruct:iron", new JsonObject()));
        // Each of these throws: an ingredient with both item and tag, a malformed item ID, a
        // fractional needed, a value of 0, and a non-numeric needed.
        for (String bad : List.of(
                "{\"ingredient\":{\"item\":\"minecraft:bone\",\"tag\":\"forge:bones\"},\"needed\":1,\"value\":1}",
                "{\"ingredient\":{\"item\":\"Bad Id\"},\"needed\":1,\"value\":1}",
                "{\"ingredient\":{\"item\":\"minecraft:bone\"},\"needed\":1.5,\"value\":1}",
                "{\"ingredient\":{\"item\":\"minecraft:bone\"},\"needed\":1,\"value\":0}",
                "{\"ingredient\":{\"item\":\"minecraft:bone\"},\"needed\":\"2x\",\"value\":1}")) {
            assertThrows(RuntimeException.class, () -> MaterialInputRecipe.create("tconstruct:iron", json(bad)), bad);
        }
    }

    @Test
    void validatorReportsErrorsAndWarnings() throws Exception {
        ExampleHost.boot(gameDir);
        MaterialOverride good = material("{}", "{\"stats\":{\"tconstruct:head\":{}}}",
                "{\"default\":[{\"name\":\"tconstruct:magnetic\",\"level\":1}]}", "{}");
        assertEquals(List.of(), EditorValidator.validateMaterial("tconstruct:iron", good));

        MaterialOverride bad = material("{}", "{\"stats\":{\"tconstruct:wing\":{}}}",
                "{\"default\":[{\"name\":\"Bad Name\"}],\"perStat\":{\"tconstruct:head\":[{\"name\":\"tconstruct:unknown\"}]}}",
                "{\"ingredient\":{\"item\":\"minecraft:bone\"},\"needed\":\"1.\",\"value\":1}");
        List<String> found = EditorValidator.validateMaterial("Bad Id", bad).stream()
                .map(issue -> issue.getSeverity() + " " + issue.toString().split(":")[0]).toList();
        // Bad Id, the string needed of 1. and the name Bad Name are errors. The unknown perStat
        // trait and the unknown stat type wing are only warnings, and the order is fixed too.
        assertEquals(List.of("ERROR id", "ERROR materialInput", "ERROR traits.default[0].name",
                "WARNING traits.perStat.tconstruct", "WARNING stats.tconstruct"), found);
    }
}
