/*
 * Unit tests for three client helpers used without opening the editor screen. SearchText must
 * match a query against an id, a display name or the pinyin of a Chinese name. FieldValue turns
 * its tree of edited keys and texts back into JSON and rejects bad numbers and blank or repeated
 * keys with a message naming the path. InlineMaterialRule must read a stored condition or redirect
 * into a mode and value, leave the stored text untouched, and write the stored JSON back when the
 * mode or value changes.
 */
package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ClientRulesTest {
    @Test
    void searchMatchesIdNameAndPinyin() {
        // Matching ignores case: "IRON" finds the lower-case id.
        assertTrue(SearchText.matches("IRON", "tconstruct:iron", "Iron"));
        // The query can hit anywhere inside the display name, even behind a leading section-sign
        // format code.
        assertTrue(SearchText.matches("ing", "x:y", "§6Iron Ingot"));
        assertTrue(SearchText.matches("tieding", "x:y", "铁锭"));
        // Initials of the pinyin syllables match when separated by spaces; run together as "td"
        // they are checked against a Latin name and fail.
        assertTrue(SearchText.matches("t d", "x:y", "铁锭"));
        // A query of only spaces matches everything, so clearing the search shows the full list.
        assertTrue(SearchText.matches("  ", "x:y", "铁锭"));
        assertFalse(SearchText.matches("td", "x:y", "Iron"));
        assertFalse(SearchText.matches("tong", "x:y", "铁锭"));
    }

    @Test
    void fieldValueRefusesBadNumbersAndKeys() {
        // The root label "根" starts every error path, and children keep the object's key order, so
        // child 0 is "a" and child 1 is "b".
        FieldValue tree = new FieldValue("根", JsonParser.parseString("{\"a\":[1,2],\"b\":true}"));
        assertEquals(JsonParser.parseString("{\"a\":[1,2],\"b\":true}"), tree.toJson("根"));
        tree.children.get(0).children.get(1).text = "2x";
        // The path names the object key and array index of the bad value, here "根.a[1]".
        assertEquals("根.a[1]：请输入有效数字", assertThrows(IllegalArgumentException.class, () -> tree.toJson("根")).getMessage());
        // Surrounding spaces are trimmed and the number keeps its written form, so " 2.50 " comes
        // out as 2.50, not 2.5.
        tree.children.get(0).children.get(1).text = " 2.50 ";
        tree.children.get(1).key = "a";
        assertEquals("根：字段名不能为空或重复", assertThrows(IllegalArgumentException.class, () -> tree.toJson("根")).getMessage());
        tree.children.get(1).key = " ";
        assertThrows(IllegalArgumentException.class, () -> tree.toJson("根"));
        tree.children.get(1).key = "b";
        // A boolean field given text that is not "true" is written as false, as the expected
        // "b":false shows.
        tree.children.get(1).text = "yes";
        assertEquals("{\"a\":[1,2.50],\"b\":false}", tree.toJson("根").toString());
    }

    @Test
    void inlineRuleReadsSimpleShapesAndKeepsComplexOnes() {
        Font font = new Font();
        // Each row holds whether the rule is a redirect, the stored JSON, the mode label expected
        // and the value box text expected.
        String[][] cases = {
            { "false", "", "无条件", "" },
            { "false", "{\"type\":\"forge:item_exists\",\"item\":\"minecraft:bone\"}", "物品存在", "minecraft:bone" },
            { "false", "{\"type\":\"mantle:tag_filled\",\"tag\":\"forge:ingots\"}", "物品 Tag 非空", "forge:ingots" },
            { "false", "{\"type\":\"forge:item_exists\",\"item\":\"minecraft:bone\",\"x\":1}", "复杂规则（保留）", "" },
            { "false", "{\"type\":\"forge:item_exists\",\"item\":5}", "复杂规则（保留）", "" },
            { "true", "[{\"id\":\"tconstruct:iron\"}]", "目标材料", "tconstruct:iron" },
            { "true", "[{\"id\":\"tconstruct:iron\"},{\"id\":\"tconstruct:wood\"}]", "复杂规则（保留）", "" },
        };
        for (String[] shape : cases) {
            EditBox storage = new EditBox(font, 0, 0, 100, 20, Component.m_237119_());
            storage.m_94199_(1000);
            storage.m_94144_(shape[1]);
            InlineMaterialRule rule = new InlineMaterialRule(font, storage, Boolean.parseBoolean(shape[0]));
            assertEquals(shape[2], rule.modeButton.m_6035_().getString(), shape[1]);
            assertEquals(shape[3], rule.valueBox.m_94155_(), shape[1]);
            // Building the rule must not rewrite the stored text, even for shapes it cannot edit.
            assertEquals(shape[1], storage.m_94155_());
            assertTrue(rule.valid());
        }
        EditBox storage = new EditBox(font, 0, 0, 100, 20, Component.m_237119_());
        storage.m_94199_(1000);
        InlineMaterialRule rule = new InlineMaterialRule(font, storage, false);
        // Two clicks from the empty condition reach the tag mode, so the "#" typed next is dropped
        // and the id is stored as a mantle:tag_filled tag.
        rule.modeButton.m_5716_(0, 0);
        rule.modeButton.m_5716_(0, 0);
        rule.valueBox.m_94144_("#forge:ingots");
        assertEquals("{\"type\":\"mantle:tag_filled\",\"tag\":\"forge:ingots\"}", storage.m_94155_());
        rule.valueBox.m_94144_("Stone");
        // "Stone" is not a valid id, so the rule reports itself invalid and a save would be
        // refused.
        assertFalse(rule.valid());
    }
}
