package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import examplehost.ExampleHost;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenEditorTest {
    @TempDir
    Path gameDir;

    @Test
    void keyMOpensTheEditorWithTheMaterialsAndEscapeClosesIt() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        host.pressKey(77);
        host.tick();
        MaterialEditorScreen screen = assertInstanceOf(MaterialEditorScreen.class, host.minecraft.f_91080_);
        host.render(null, 0, 0);
        assertEquals("[tconstruct:bone, tconstruct:iron, tconstruct:obsidian, tconstruct:wood]", EditorProbe.materialIds(screen).toString());
        assertEquals("tconstruct:bone", EditorProbe.selected(screen));
        host.pressKey(256);
        assertNull(host.minecraft.f_91080_);
    }
}
