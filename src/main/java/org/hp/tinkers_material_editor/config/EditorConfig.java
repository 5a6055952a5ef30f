package org.hp.tinkers_material_editor.config;

import java.util.Map;
import java.util.TreeMap;

/**
 * The saved material overrides, keyed by material id and kept sorted by it.
 */
public final class EditorConfig {
    /**
     * A TreeMap with natural ordering throws NullPointerException on a null id in get, put or
     * remove.
     */
    private final Map<String, MaterialOverride> materials = new TreeMap<>();

    /**
     * This returns the live map, not a copy, so changes to it change this config.
     */
    public Map<String, MaterialOverride> getMaterials() {
        return materials;
    }

    /**
     * Returns null when the material has no saved override.
     */
    public MaterialOverride getMaterial(String id) {
        return materials.get(id);
    }

    /**
     * A second put for the same id replaces the earlier override.
     */
    public void putMaterial(String id, MaterialOverride override) {
        materials.put(id, override);
    }

    public void removeMaterial(String id) {
        materials.remove(id);
    }
}
