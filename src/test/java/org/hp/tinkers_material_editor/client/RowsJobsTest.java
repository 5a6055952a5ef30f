/*
 * Edits the wood material's stat and trait rows and checks both the refusals on Save and the JSON
 * finally saved. Each row is spread over parallel lists of boxes, one list per column. The lists
 * are fetched once and read again after rows are added and deleted, so they must be the live
 * lists. Wood starts with four head and four handle stat rows (indexes 0 to 7) and one default
 * trait row.
 */
package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RowsJobsTest {
    @TempDir
    Path gameDir;

    @Test
    void statRowsAddGroupDeleteAndDropdowns() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        editor.open();
        editor.clickMaterial("tconstruct:wood");
        List<EditBox> types = editor.field("statTypeRows");
        List<EditBox> fields = editor.field("statFieldRows");
        List<EditBox> values = editor.field("statValueRows");
        assertEquals("tconstruct:head", types.get(0).m_94155_());
        assertEquals("mining_tier", fields.get(2).m_94155_());

        editor.pick(values.get(2), "diam", "minecraft:diamond");
        // A durability of abc blocks the save. The status text also serves as the assertion's
        // failure message.
        editor.fill(values.get(0), "abc");
        editor.click("Save");
        assertTrue(editor.status().startsWith("属性值格式错误"), editor.status());
        editor.fill(values.get(0), "75");

        // Row 0's add button inserts a head field at index 1. Naming it durability duplicates row
        // 0, and deleting index 1 puts the rows back to 0–7.
        editor.click(editor.<List<Button>>field("statAddButtons").get(0));
        editor.pick(fields.get(1), "dura", "durability");
        editor.click("Save");
        assertEquals("同一属性类型不能重复添加字段: tconstruct:head / durability", editor.status());
        editor.click(editor.<List<Button>>field("statDeleteButtons").get(1));
        assertEquals("已删除属性字段", editor.status());

        // The global add button appends an empty row at index 8. Save stays blocked until that
        // row's type and field are filled.
        editor.click((Button) editor.field("addStatButton"));
        editor.click("Save");
        assertEquals("请填写属性类型和字段名称，或删除未完成的行", editor.status());
        editor.pick(types.get(8), "bind", "tconstruct:binding");
        editor.fill(fields.get(8), "extra");
        editor.fill(values.get(8), "1.5");
        editor.click("Save");
        // Expected stats: head carries 75 and diamond from the edits, handle is unchanged, and a
        // new binding group holds extra 1.5 from row 8.
        assertEquals(JsonParser.parseString("{\"tconstruct:head\":{\"durability\":75,\"mining_speed\":2.0,\"mining_tier\":\"minecraft:diamond\",\"melee_attack\":0.0},"
                + "\"tconstruct:handle\":{\"durability\":1.0,\"melee_damage\":0.0,\"melee_speed\":0.0,\"mining_speed\":0.0},"
                + "\"tconstruct:binding\":{\"extra\":1.5}}"), editor.saved("tconstruct:wood").getAsJsonObject("stats").get("stats"));
    }

    @Test
    void traitRowsAddGroupDeleteAndLevels() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        editor.open();
        editor.clickMaterial("tconstruct:wood");
        List<EditBox> groups = editor.field("traitGroupRows");
        List<EditBox> names = editor.field("traitNameRows");
        List<EditBox> levels = editor.field("traitLevelRows");
        editor.click((Button) editor.field("addTraitButton"));
        editor.click("Save");
        assertEquals("请填写词条 ID，或删除未完成的行", editor.status());
        editor.pick(names.get(1), "magn", "tconstruct:magnetic");
        // A level of 0 and a non-integer level are refused with two different messages, checked in
        // turn.
        for (String[] level : new String[][] { { "0", "词条等级必须大于等于 1" }, { "x", "词条等级必须是整数" } }) {
            editor.fill(levels.get(1), level[0]);
            editor.click("Save");
            assertEquals(level[1], editor.status());
        }
        editor.fill(levels.get(1), "2");
        editor.pick(groups.get(1), "hand", "tconstruct:handle");
        // The add button of row 1 inserts a row right after it in the handle group. The saved
        // stonebound entry shows that a new row's level starts at 1.
        editor.click(editor.<List<Button>>field("traitAddButtons").get(1));
        editor.pick(names.get(2), "stone", "tconstruct:stonebound");
        // Deleting row 0, wood's only default trait, leaves the default list empty.
        editor.click(editor.<List<Button>>field("traitDeleteButtons").get(0));
        assertEquals("已删除词条", editor.status());
        editor.click("Save");
        assertEquals("{\"default\":[],\"perStat\":{\"tconstruct:handle\":[{\"name\":\"tconstruct:magnetic\",\"level\":2},"
                + "{\"name\":\"tconstruct:stonebound\",\"level\":1}]}}", editor.saved("tconstruct:wood").get("traits").toString());
    }
}
