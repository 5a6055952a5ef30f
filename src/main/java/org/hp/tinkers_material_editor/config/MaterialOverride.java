/*
 * Holds one material's editable sections as five JSON objects: definition, stats, traits,
 * appearance and material input. Every getter and setter deep-copies, so callers never share a
 * JsonObject with the stored state. An edit to a returned object takes effect only once it is
 * passed back through a setter.
 */
package org.hp.tinkers_material_editor.config;

import com.google.gson.JsonObject;

public final class MaterialOverride {
    private JsonObject definition;
    private JsonObject stats;
    private JsonObject traits;
    private JsonObject appearance = new JsonObject();
    private JsonObject materialInput = new JsonObject();

    public JsonObject getMaterialInput() {
        return materialInput.deepCopy();
    }

    /**
     * Unlike the definition, stats and traits setters, this one has no null check, so it needs a
     * non-null object.
     */
    public void setMaterialInput(JsonObject materialInput) {
        this.materialInput = materialInput.deepCopy();
    }

    public JsonObject getAppearance() {
        return appearance.deepCopy();
    }

    public void setAppearance(JsonObject appearance) {
        this.appearance = appearance.deepCopy();
    }

    public MaterialOverride() {
        this(new JsonObject(), new JsonObject(), new JsonObject());
    }

    /**
     * A null section becomes an empty object, so the definition, stats and traits getters never
     * return null.
     */
    public MaterialOverride(JsonObject definition, JsonObject stats, JsonObject traits) {
        this.definition = definition == null ? new JsonObject() : definition.deepCopy();
        this.stats = stats == null ? new JsonObject() : stats.deepCopy();
        this.traits = traits == null ? new JsonObject() : traits.deepCopy();
    }

    public JsonObject getDefinition() {
        return definition.deepCopy();
    }

    public JsonObject getStats() {
        return stats.deepCopy();
    }

    public JsonObject getTraits() {
        return traits.deepCopy();
    }

    public void setDefinition(JsonObject definition) {
        this.definition = definition == null ? new JsonObject() : definition.deepCopy();
    }

    public void setStats(JsonObject stats) {
        this.stats = stats == null ? new JsonObject() : stats.deepCopy();
    }

    public void setTraits(JsonObject traits) {
        this.traits = traits == null ? new JsonObject() : traits.deepCopy();
    }
}
