/*
 * Drives the new-material flow through the editor screens and checks the result. It covers picking
 * an item, refused IDs, the files written on Save, and a second start on the same game folder that
 * finds the material and its name. A second case drafts with no integrated server and then throws
 * the draft away with Reset. Each case has its own temporary game folder, so files saved by one
 * case are not in the other's folder.
 */
package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slimeknights.tconstruct.library.materials.MaterialRegistry;

class NewMaterialJobTest {
    @TempDir
    Path gameDir;

    /**
     * Clicks at x 100 and y = 65 + 24·row + 12, so row 0 is hit at y 77 and row 1 at y 101. These
     * numbers have to match the picker's list layout, or the click misses the intended item.
     */
    private void pickItem(EditorProbe editor, int row) {
        editor.host.click(100, 65 + row * 24 + 12, 0);
    }

    @Test
    void newMaterialFromAnItemIsDraftedSavedAndServedBackToTheGame() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        editor.open();
        editor.fill(editor.box("tierBox"), "7");
        editor.click("New");
        assertInstanceOf(NewMaterialScreen.class, editor.screen());
        // Entering edit before any item is picked must be refused with the select-an-item error.
        editor.click("进入编辑");
        assertEquals("请先选择一个物品", EditorProbe.get(editor.screen(), "error"));
        editor.click("背包物品");
        editor.fill(editor.box("search"), "ingot");
        // After filtering by ingot, one step of downward scrolling (delta -1) leaves copper_ingot
        // as row 0. Its ID is then offered under the mod's namespace.
        editor.host.scroll(100, 100, -1);
        pickItem(editor, 0);
        assertEquals("tinkers_material_editor:copper_ingot", editor.box("idBox").m_94155_());
        // An ID that already exists and one that is not a valid resource location get the same
        // refusal.
        for (String taken : new String[] { "tconstruct:iron", "Bad Id" }) {
            editor.fill(editor.box("idBox"), taken);
            editor.click("进入编辑");
            assertEquals("材料 ID 无效或已存在，请更换 ID", EditorProbe.get(editor.screen(), "error"));
        }
        editor.fill(editor.box("idBox"), "tinkers_material_editor:copper");
        editor.click("进入编辑");
        assertEquals("tinkers_material_editor:copper", editor.selected());
        // The draft starts at tier 1, not the 7 typed into Bone's tier box before New.
        assertEquals("1", editor.box("tierBox").m_94155_());
        editor.click("Save");
        JsonObject saved = editor.saved("tinkers_material_editor:copper");
        // Save writes default definition values: craftable, tier 1, sort order 1000, not hidden.
        // The traits start empty, and the input recipe takes one picked ingot at value 1.
        assertEquals("{\"craftable\":true,\"tier\":1,\"sortOrder\":1000,\"hidden\":false}", saved.get("definition").toString());
        assertEquals(250, saved.getAsJsonObject("stats").getAsJsonObject("stats").getAsJsonObject("tconstruct:head").get("durability").getAsInt());
        assertEquals("{\"default\":[],\"perStat\":{}}", saved.get("traits").toString());
        assertEquals("{\"ingredient\":{\"item\":\"minecraft:copper_ingot\"},\"needed\":1,\"value\":1}", saved.get("materialInput").toString());
        // The edit made to Bone before New is kept.
        editor.clickMaterial("tconstruct:bone");
        assertEquals("7", editor.box("tierBox").m_94155_());

        // The next start serves it through the config packs: a material with its name and recipe.
        new EditorProbe(gameDir);
        assertTrue(MaterialRegistry.getInstance().getAllMaterials().stream()
                .anyMatch(material -> material.getIdentifier().equals(new ResourceLocation("tinkers_material_editor:copper"))));
        assertEquals("Copper Ingot", I18n.m_118938_("material.tinkers_material_editor.copper"));
    }

    @Test
    void withoutAServerTheDraftIsFixedAndResetDropsIt() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        editor.open();
        editor.click("New");
        editor.click("取消");
        editor.editor();
        // No integrated server is set from here on, so the next draft is made without one.
        editor.host.minecraft.setServer(null);
        editor.click("New");
        pickItem(editor, 0);
        assertEquals("tinkers_material_editor:bone", editor.box("idBox").m_94155_());
        editor.fill(editor.box("idBox"), "tinkers_material_editor:bone2");
        editor.click("进入编辑");
        // Without a server, the draft's head stats are expected to carry minecraft:stone as the
        // mining tier.
        assertTrue(editor.preview().contains("\"mining_tier\": \"minecraft:stone\""));
        editor.click("Reset");
        assertEquals("已放弃新材料草稿", editor.status());
        assertFalse(editor.materialIds().contains("tinkers_material_editor:bone2"));
    }
}
