/*
 * End-to-end tests for the material list, driven through EditorProbe. Search selects a matching
 * material by id, display name, pinyin initials or full pinyin, and unsaved edits survive a search
 * that hides their material. Reset reloads the form, and Remove override deletes the file, keeping
 * in the list a material the game still knows and dropping one that exists only as an override. A
 * config folder holding an unreadable file must make both Save and Remove refuse, leaving every
 * file as it was.
 */
package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListJobsTest {
    @TempDir
    Path gameDir;

    @Test
    void searchByIdNameAndPinyinAndScrollTheList() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        // Twelve extra ids, m10 to m21, are saved with bronze so the list has more entries than
        // its 14 visible rows and can scroll.
        EditorProbe.saveConfig("tinkers_material_editor:bronze", "{\"definition\":{},\"stats\":{},\"traits\":{},\"appearance\":{\"name\":\"青铜\"}}");
        for (int index = 10; index < 22; index++) {
            EditorProbe.saveConfig("tinkers_material_editor:m" + index, "{\"definition\":{},\"stats\":{},\"traits\":{}}");
        }
        editor.open();
        // The tier edit goes to bone, the material selected on open, before any search hides it.
        editor.fill(editor.box("tierBox"), "7");
        // Typing a search selects the matching material, so no list click is needed.
        editor.fill(editor.box("searchBox"), "ir");
        assertEquals("tconstruct:iron", editor.selected());
        // Initials, full pinyin and the Chinese character itself all find bronze through its saved
        // name.
        for (String query : new String[] { "qt", "qingtong", "青" }) {
            editor.fill(editor.box("searchBox"), query);
            assertEquals("tinkers_material_editor:bronze", editor.selected(), query);
        }
        editor.fill(editor.box("searchBox"), "Obsidian");
        assertEquals("tconstruct:obsidian", editor.selected());
        editor.fill(editor.box("searchBox"), "");
        // The edit made before the search hid Bone is kept.
        editor.clickMaterial("tconstruct:bone");
        // Bone's unsaved tier 7 is still there after the search moved the selection away.
        assertEquals("7", editor.box("tierBox").m_94155_());
        // One wheel step down moves the list by one row, so the first visible row, clicked at y
        // 62, now holds iron.
        editor.host.scroll(60, 100, -1);
        editor.host.click(60, 62, 0);
        assertEquals("tconstruct:iron", editor.selected());
    }

    @Test
    void resetRemoveOverrideAndClose() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        EditorProbe.saveConfig("tinkers_material_editor:bronze", "{\"definition\":{},\"stats\":{},\"traits\":{}}");
        editor.open();
        editor.clickMaterial("tconstruct:iron");
        editor.fill(editor.box("tierBox"), "9");
        // Reset discards the unsaved 9 and reloads tier 2 from the game data, since iron has no
        // saved override yet.
        editor.click("Reset");
        assertEquals("已恢复当前配置", editor.status());
        assertEquals("2", editor.box("tierBox").m_94155_());

        editor.click("Save");
        assertNotNull(editor.saved("tconstruct:iron"));
        editor.click("Remove override");
        assertEquals("已删除材料覆盖；执行 /reload 后恢复原数据", editor.status());
        assertNull(editor.saved("tconstruct:iron"));
        // Iron is still a game material, so it stays listed after its override file is deleted.
        assertTrue(editor.materialIds().contains("tconstruct:iron"));

        editor.clickMaterial("tinkers_material_editor:bronze");
        editor.click("Remove override");
        assertNull(editor.saved("tinkers_material_editor:bronze"));
        // Bronze exists only as an override, so deleting its file also drops it from the list.
        assertFalse(editor.materialIds().contains("tinkers_material_editor:bronze"));
        editor.clickMaterial("tconstruct:wood");
        // Selection still works after the selected material has left the list.
        assertEquals("tconstruct:wood", editor.selected());

        editor.click("Close");
        assertNull(editor.host.minecraft.f_91080_);
    }

    @Test
    void aConfigThatFailedToLoadIsNeitherOverwrittenNorRemoved() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        EditorProbe.saveConfig("tconstruct:wood", "{\"definition\":{},\"stats\":{},\"traits\":{}}");
        Path broken = gameDir.resolve("config/tinkers_material_editor/materials/tconstruct/broken.json");
        // One file that is not valid JSON makes the whole config load fail.
        Files.writeString(broken, "{");
        editor.open();
        assertTrue(editor.status().startsWith("读取配置失败"), editor.status());
        editor.clickMaterial("tconstruct:wood");
        for (String button : new String[] { "Save", "Remove override" }) {
            editor.click(button);
            assertEquals("配置损坏，已禁止覆盖原文件；请先修复 materials 目录中的材料文件", editor.status());
        }
        // Neither button touched the readable wood file or the broken one.
        assertNotNull(editor.saved("tconstruct:wood"));
        assertEquals("{", Files.readString(broken));
    }
}
