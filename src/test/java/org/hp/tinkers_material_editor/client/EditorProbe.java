package org.hp.tinkers_material_editor.client;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Reads what a screen shows (status line, preview, list, selection) from its fields.
 */
final class EditorProbe {
    private EditorProbe() {
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException exception) {
            throw new AssertionError(exception);
        }
    }

    static List<String> materialIds(MaterialEditorScreen screen) {
        return get(screen, "materialIds");
    }

    static String selected(MaterialEditorScreen screen) {
        return get(screen, "selectedMaterial");
    }
}
