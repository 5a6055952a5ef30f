/*
 * Drives the definition part of the editor end to end through EditorProbe and reads back the form,
 * the preview and the saved file. The form is filled from the per-material working copy when one
 * exists, else from the saved config, else from the loaded game data, and it stays empty with a
 * status message when no integrated server is running. Integer checks on tier and sortOrder block
 * a save, and the craftable and hidden toggles reach both the preview and the written file.
 */
package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefinitionJobsTest {
    @TempDir
    Path gameDir;

    @Test
    void selectingFillsTheFormFromWorkingCopyConfigOrData() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        // Written before open, so the editor's config load picks up tier 7 for wood.
        EditorProbe.saveConfig("tconstruct:wood", "{\"definition\":{\"tier\":7},\"stats\":{},\"traits\":{}}");
        editor.open();
        editor.clickMaterial("tconstruct:iron");
        assertEquals("tconstruct:iron", editor.selected());
        // Iron has no saved override, so tier 2 comes from the loaded game data, and the preview
        // shows the same data.
        assertEquals("2", editor.box("tierBox").m_94155_());
        assertTrue(editor.preview().contains("\"mining_tier\": \"minecraft:iron\""));
        editor.fill(editor.box("tierBox"), "4");
        editor.clickMaterial("tconstruct:wood");
        assertEquals("7", editor.box("tierBox").m_94155_());
        editor.clickMaterial("tconstruct:iron");
        // The unsaved tier 4 typed for iron survives switching to wood and back, so edits are kept
        // per material without saving.
        assertEquals("4", editor.box("tierBox").m_94155_());
    }

    @Test
    void withoutAnIntegratedServerTheStatusSaysSoAndTheFormIsEmpty() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        editor.host.minecraft.setServer(null);
        editor.open();
        assertEquals("必须在单人世界中读取匠魂数据", editor.status());
        assertEquals("", editor.box("tierBox").m_94155_());
    }

    @Test
    void tierSortOrderAndTogglesReachPreviewAndFile() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        editor.open();
        // Bone is the material selected on open, so a refused save must leave its file unwritten.
        editor.fill(editor.box("tierBox"), "x");
        editor.click("Save");
        assertEquals("tier 和 sortOrder 必须是整数", editor.status());
        assertNull(editor.saved("tconstruct:bone"));

        editor.fill(editor.box("tierBox"), "5");
        editor.fill(editor.box("sortOrderBox"), "12");
        editor.click("Craftable: true");
        editor.click("Hidden: false");
        assertTrue(editor.preview().contains("\"hidden\": true"));
        editor.click("Save");
        assertEquals("已保存", editor.status());
        JsonObject definition = editor.saved("tconstruct:bone").getAsJsonObject("definition");
        // Clicking the toggles flips craftable to false and hidden to true, and the saved
        // definition keeps the key order craftable, tier, sortOrder, hidden.
        assertEquals("{\"craftable\":false,\"tier\":5,\"sortOrder\":12,\"hidden\":true}", definition.toString());
    }
}
