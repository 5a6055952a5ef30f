/*
 * Keeps a JSON rule, held as text in a separate storage edit box, in step with a mode button and a
 * value box. read() turns storage into a mode and a value, and write() rebuilds storage from them.
 * Mode 0 is no rule, 1 is an item or target id, 2 is a tag, and 3 is any other JSON, which is
 * shown but never rewritten. With redirect the rule is a one-element array [{"id": value}] and
 * only modes 0 and 1 are offered; otherwise it is an object whose "type" is forge:item_exists or
 * mantle:tag_filled.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class InlineMaterialRule {
    final Button modeButton;
    final EditBox valueBox;
    private final EditBox storage;
    private final boolean redirect;
    private int mode;
    /**
     * Set while the code itself fills valueBox, so the listener on valueBox does not write back.
     */
    private boolean reading;

    InlineMaterialRule(Font font, EditBox storage, boolean redirect) {
        this.storage = storage;
        this.redirect = redirect;
        valueBox = new ThemedEditBox(font, 0, 0, 250, 20, Component.m_237113_("资源 ID"));
        valueBox.m_94199_(256);
        valueBox.m_94151_(value -> {
            if (!this.reading && this.mode != 3) {
                write();
            }
        });

        modeButton = EditorUiCompat.button(Component.m_237113_(""), button -> {
            // Mode 3 goes to 0; otherwise the count wraps at 2 with redirect and at 3 without,
            // e.g. redirect mode 1 gives (1+1)%2 = 0.
            this.mode = this.mode == 3 ? 0 : (this.mode + 1) % (redirect ? 2 : 3);
            // The box is cleared without writing, then write() runs once for the new mode, so
            // leaving mode 3 replaces the old JSON with an empty rule.
            this.reading = true;
            this.valueBox.m_94144_("");
            this.reading = false;
            refresh();
            write();
        });

        storage.m_94151_(value -> read());
        read();
    }

    private void read() {
        reading = true;
        try {
            // Blank storage is mode 0; anything else starts as mode 3 and becomes 1 or 2 only if
            // it has a shape that write() produces.
            JsonElement original = storage.m_94155_().isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(storage.m_94155_());
            mode = original.isJsonNull() ? 0 : 3;
            String value = "";
            JsonElement entry = original;
            if (redirect && original.isJsonArray() && original.getAsJsonArray().size() == 1) entry = original.getAsJsonArray().get(0);
            if (entry.isJsonObject()) {
                JsonObject object = entry.getAsJsonObject();
                String key = "";
                // A redirect entry must have one member, a string "id"; a condition object must
                // have exactly "type" plus the item or tag member.
                if (redirect && original.isJsonArray() && original.getAsJsonArray().size() == 1 && object.size() == 1) key = "id";
                else if (!redirect && object.size() == 2 && object.has("type")) {
                    String type = string(object.get("type"));
                    if (type.equals("forge:item_exists")) key = "item";
                    if (type.equals("mantle:tag_filled")) key = "tag";
                }
                if (!key.isEmpty() && object.has(key) && object.get(key).isJsonPrimitive() && object.get(key).getAsJsonPrimitive().isString()) {
                    mode = key.equals("tag") ? 2 : 1;
                    value = object.get(key).getAsString();
                }
            }
            valueBox.m_94144_(value);
            refresh();
        } finally {
            reading = false;
        }
    }

    private String string(JsonElement value) { return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? value.getAsString() : ""; }

    private void refresh() {
        modeButton.m_93666_(Component.m_237113_(mode == 3 ? "复杂规则（保留）" : mode == 0 ? (redirect ? "不重定向" : "无条件") : redirect ? "目标材料" : mode == 1 ? "物品存在" : "物品 Tag 非空"));
        valueBox.f_93623_ = mode == 1 || mode == 2;
        valueBox.m_94186_(valueBox.f_93623_);
        EditorUiCompat.setHint(valueBox, Component.m_237113_(mode == 3 ? "点击左侧可替换原规则" : mode == 0 ? "无需填写" : redirect ? "搜索目标材料" : mode == 1 ? "搜索物品名称或 ID" : "搜索物品 Tag"));
    }

    private void write() {
        if (mode == 3) return;
        String value = valueBox.m_94155_().trim();
        // A tag typed as "#minecraft:logs" is stored as "minecraft:logs".
        if (mode == 2 && value.startsWith("#")) value = value.substring(1);
        JsonObject object = new JsonObject();
        String result = "";
        if (mode != 0) {
            if (redirect) {
                object.addProperty("id", value);
                JsonArray array = new JsonArray(); array.add(object); result = array.toString();
            } else {
                object.addProperty("type", mode == 1 ? "forge:item_exists" : "mantle:tag_filled");
                object.addProperty(mode == 1 ? "item" : "tag", value);
                result = object.toString();
            }
        }
        // The no-op listener keeps read() from re-parsing text this method just produced.
        storage.m_94151_(ignored -> {});
        storage.m_94144_(result);
        storage.m_94151_(ignored -> read());
    }

    void bind(SearchDropdown dropdown) {
        // The supplier checks mode on each call, so the choices follow the current mode; modes 0
        // and 3 give no choices.
        dropdown.bind(valueBox, () -> mode == 1
            ? (redirect ? EditorChoices.materials() : EditorChoices.items())
            : mode == 2 ? EditorChoices.itemTags() : List.of());
    }

    boolean valid() {
        if (mode == 0 || mode == 3) return true;
        String value = valueBox.m_94155_().trim();
        if (mode == 2 && value.startsWith("#")) value = value.substring(1);
        ResourceLocation id = ResourceLocation.m_135820_(value);
        // The parsed id must print back exactly as the text was typed, after the same '#'
        // stripping that write() does.
        return id != null && id.toString().equals(value);
    }
}
