/*
 * Opens the editor and checks the material list, the first selection and closing with Escape.
 */
package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenEditorTest {
    @TempDir
    Path gameDir;

    @Test
    void keyMOpensTheEditorWithTheMaterialsAndEscapeClosesIt() throws Exception {
        EditorProbe editor = new EditorProbe(gameDir);
        // Saved after the game loaded its data, so it is known only to the config.
        EditorProbe.saveConfig("tinkers_material_editor:steel", "{\"definition\":{},\"stats\":{},\"traits\":{}}");
        editor.open();
        // The config-only steel joins the four game materials and is listed last.
        assertEquals(List.of("tconstruct:bone", "tconstruct:iron", "tconstruct:obsidian", "tconstruct:wood",
                "tinkers_material_editor:steel"), editor.materialIds());
        assertEquals("tconstruct:bone", editor.selected());
        // 256 is the GLFW Escape code; a null current screen means the editor has closed.
        editor.host.pressKey(256);
        assertNull(editor.host.minecraft.f_91080_);
    }
}
