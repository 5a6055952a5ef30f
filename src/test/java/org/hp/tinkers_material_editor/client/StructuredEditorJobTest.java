/*
 * Edits the iron material's stats and traits as a tree of rows in the structured data screen. It
 * then checks what reaches the main editor and the saved file. Each row is a list of widgets; as
 * these steps use them, 0 is the key box, 1 the type button and 2 the value box (on a group row,
 * the add-child button). Widget 4 moves the row down and 5 deletes it.
 */
package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StructuredEditorJobTest {
    @TempDir
    Path gameDir;

    @Test
    void statsDocumentIsEditedAsATreeAndWrittenBack() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        editor.open();
        editor.clickMaterial("tconstruct:iron");
        editor.click("Edit stats JSON");
        assertInstanceOf(StructuredDataScreen.class, editor.screen());
        // Rows: 0 root, 1 stats, 2 binding, 3 head, 4-7 its fields, 8 handle, 9-12 its fields.
        // A click at the left end of a value box reaches the box, not the type button beside it.
        AbstractWidget value = editor.row(4).get(2);
        editor.host.click(value.f_93620_ + 2, value.f_93621_ + 10, 0);
        // The type button still reads 数字 (number), so the click did not cycle it.
        assertEquals("数字", editor.row(4).get(1).m_6035_().getString());
        // Moving durability down puts mining_speed first, which is why the preview lists
        // mining_speed before durability.
        editor.click(editor.row(4).get(4));
        assertEquals("mining_speed", ((EditBox) editor.row(4).get(0)).m_94155_());
        // Deletes row 11, handle's melee_speed. The stat rows then drop to 8: 4 head, 3 handle and
        // binding's new field.
        editor.click(editor.row(11).get(5));
        editor.click(editor.row(2).get(2));
        // The new child of binding is now row 3, so head and its fields move down by one:
        // mining_speed is row 5 and durability is row 6.
        List<AbstractWidget> added = editor.row(3);
        editor.fill((EditBox) added.get(0), "extra");
        editor.click(added.get(1));
        editor.fill((EditBox) editor.row(3).get(2), "7x");
        editor.click("完成");
        // Errors name the node by its path from the root label, joined by dots.
        assertEquals("根节点.stats.tconstruct:binding.extra：请输入有效数字", EditorProbe.get(editor.screen(), "error"));
        editor.fill((EditBox) editor.row(3).get(2), "7");
        editor.fill((EditBox) editor.row(6).get(0), "mining_speed");
        editor.click("完成");
        assertEquals("根节点.stats.tconstruct:head：字段名不能为空或重复", EditorProbe.get(editor.screen(), "error"));
        editor.fill((EditBox) editor.row(6).get(0), "durability");
        editor.click("完成");

        editor.editor();
        assertEquals(8, editor.<List<EditBox>>field("statTypeRows").size());
        String preview = editor.preview();
        assertTrue(preview.indexOf("\"mining_speed\": 6.0") < preview.indexOf("\"durability\": 250") && preview.contains("\"extra\": 7")
                && !preview.contains("melee_speed"), preview);
        editor.click("Save");
        assertEquals(7, editor.saved("tconstruct:iron").getAsJsonObject("stats").getAsJsonObject("stats")
                .getAsJsonObject("tconstruct:binding").get("extra").getAsInt());

        // Cancel leaves the traits as they were.
        editor.click("Edit traits JSON");
        editor.click(editor.row(2).get(5));
        editor.click("取消");
        editor.click("Save");
        assertEquals(1, editor.saved("tconstruct:iron").getAsJsonObject("traits").getAsJsonArray("default").size());
    }

    @Test
    void aRootThatIsNotAnObjectIsRefused() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        MaterialEditorScreen parent = editor.open();
        // A tree whose root is an array, with a callback that does nothing, is opened directly
        // over the editor.
        editor.host.minecraft.m_91152_(new StructuredDataScreen(parent, "t", new JsonArray(), true, json -> { }));
        editor.click("完成");
        assertEquals("根节点必须为对象", EditorProbe.get(editor.screen(), "error"));
    }
}
