/*
 * End-to-end tests for the editor's compound form sections, driven through EditorProbe: the load
 * condition and redirect rules, the appearance controls and the material input controls. Each test
 * picks values from dropdowns, saves, and compares the JSON written to the material file with an
 * exact string, so key order and value shapes are checked too. Invalid input must leave a status
 * message and keep the last good file, or no file at all. A complex rule read from the game data
 * must be saved back unchanged rather than reduced to a simple form.
 */
package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;

import org.hp.tinkers_material_editor.config.ValidationIssue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FormSectionsJobsTest {
    @TempDir
    Path gameDir;

    @Test
    void loadConditionAndRedirect() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        editor.open();
        editor.clickMaterial("tconstruct:wood");
        // The two rules are taken from the screen's fields, and the probe clicks their mode
        // buttons at their screen places like any other widget.
        InlineMaterialRule condition = editor.field("conditionRule");
        InlineMaterialRule redirect = editor.field("redirectRule");
        // One click moves the condition into the item-exists mode and one click moves the redirect
        // into the target-material mode, as the saved JSON below shows.
        editor.click(condition.modeButton);
        editor.pick(condition.valueBox, "obsid", "minecraft:obsidian");
        editor.click(redirect.modeButton);
        // "tconstruct:" is not a complete id, so the save is refused with a status message and
        // wood has no file yet.
        editor.fill(redirect.valueBox, "tconstruct:");
        editor.click("Save");
        assertEquals("请填写加载条件或重定向的完整 ID，或切换为不设置", editor.status());
        assertNull(editor.saved("tconstruct:wood"));

        editor.pick(redirect.valueBox, "iron", "tconstruct:iron");
        editor.click("Save");
        JsonObject definition = editor.saved("tconstruct:wood").getAsJsonObject("definition");
        assertEquals("{\"type\":\"forge:item_exists\",\"item\":\"minecraft:obsidian\"}", definition.get("condition").toString());
        assertEquals("[{\"id\":\"tconstruct:iron\"}]", definition.get("redirect").toString());
        // A second click moves the condition into the tag mode, so the picked id is saved as a
        // mantle:tag_filled tag instead.
        editor.click(condition.modeButton);
        editor.pick(condition.valueBox, "forge:obs", "forge:obsidian");
        editor.click("Save");
        assertEquals("{\"type\":\"mantle:tag_filled\",\"tag\":\"forge:obsidian\"}",
                editor.saved("tconstruct:wood").getAsJsonObject("definition").get("condition").toString());

        // A complex rule read from the data is kept as it is.
        editor.clickMaterial("tconstruct:obsidian");
        // Obsidian's data condition is a forge:and rule, which the inline rule cannot edit, so it
        // is kept and saved as read.
        assertEquals("复杂规则（保留）", condition.modeButton.m_6035_().getString());
        editor.click("Save");
        assertTrue(editor.saved("tconstruct:obsidian").getAsJsonObject("definition").get("condition").toString().startsWith("{\"type\":\"forge:and\""));
    }

    @Test
    void appearanceNameColourFallbacksAndTexture() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        // The stored render has fallbacks but no colour; saving it must still pass the colour
        // check.
        EditorProbe.saveConfig("tconstruct:wood", "{\"definition\":{},\"stats\":{},\"traits\":{},\"appearance\":{\"render\":{\"fallbacks\":[\"wood\"]}}}");
        editor.open();
        // A stored render with no colour saves as it is.
        editor.clickMaterial("tconstruct:wood");
        editor.click("Save");
        assertEquals("已保存", editor.status());
        editor.clickMaterial("tconstruct:iron");
        MaterialAppearanceControls appearance = editor.field("appearance");
        // Boxes 1 to 4 hold the name, colour, fallback and texture, judging by which keys the
        // saved appearance gets.
        editor.fill(appearance.boxes.get(1), "精铁");
        editor.pick(appearance.boxes.get(2), "红", "FFFF5555");
        editor.pick(appearance.boxes.get(3), "rock", "rock");
        // Two clicks reach the mode that reuses another material's texture, written as
        // skipUniqueTexture false plus a texture id.
        editor.click(appearance.modeButton);
        editor.click(appearance.modeButton);
        editor.pick(appearance.boxes.get(4), "obsid", "tconstruct:obsidian");
        editor.click("Save");
        assertEquals("{\"name\":\"精铁\",\"render\":{\"color\":\"FFFF5555\",\"fallbacks\":[\"rock\"],\"skipUniqueTexture\":false,"
                + "\"texture\":\"tconstruct:obsidian\"}}", editor.saved("tconstruct:iron").get("appearance").toString());

        // Five hex digits are neither six nor eight, so the save is refused and the file keeps
        // FFFF5555.
        editor.fill(appearance.boxes.get(2), "#12345");
        editor.click("Save");
        assertEquals("外观颜色需填写六位或八位十六进制，复用贴图需选择有效材料 ID", editor.status());
        assertEquals("FFFF5555", editor.saved("tconstruct:iron").getAsJsonObject("appearance").getAsJsonObject("render").get("color").getAsString());
    }

    @Test
    void materialInputModeIngredientAndCounts() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        editor.open();
        MaterialInputControls input = editor.field("materialInput");
        // One click turns the input on with an item ingredient; bone is the material selected on
        // open, so its file gets the result.
        editor.click(input.modeButton);
        editor.pick(input.boxes.get(0), "bone", "minecraft:bone");
        editor.fill(input.boxes.get(1), "2");
        editor.fill(input.boxes.get(2), "3");
        editor.click("Save");
        assertEquals("{\"ingredient\":{\"item\":\"minecraft:bone\"},\"needed\":2,\"value\":3}", editor.saved("tconstruct:bone").get("materialInput").toString());

        // A second click switches the ingredient to a tag, keeping the picked counts and value.
        editor.click(input.modeButton);
        editor.pick(input.boxes.get(0), "planks", "minecraft:planks");
        // A fractional and a zero count are both refused by the validator, and the first issue is
        // reported on materialInput.
        for (String bad : List.of("1.5", "0")) {
            editor.fill(input.boxes.get(1), bad);
            editor.click("Save");
            assertEquals("存在错误，修正后才能保存", editor.status());
            List<ValidationIssue> issues = editor.field("issues");
            assertTrue(issues.get(0).toString().startsWith("materialInput: "), issues.toString());
        }
        editor.fill(input.boxes.get(1), "4");
        editor.click("Save");
        assertEquals("{\"ingredient\":{\"tag\":\"minecraft:planks\"},\"needed\":4,\"value\":3}", editor.saved("tconstruct:bone").get("materialInput").toString());
        // A third click turns the input off, which saves an empty object.
        editor.click(input.modeButton);
        editor.click("Save");
        assertEquals("{}", editor.saved("tconstruct:bone").get("materialInput").toString());
    }
}
