/*
 * Holds one JSON value as an editable tree of nodes and turns it back into JSON. The constructor
 * copies the value recursively into key, type code, text and children; toJson rebuilds it and
 * throws IllegalArgumentException carrying a path such as "root.stats[0]" when a number does not
 * parse or an object key is blank or repeated.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class FieldValue {
    String key;
    // 0 string, 1 number, 2 boolean, 3 object, 4 array, 5 null
    int type;
    String text = "";
    final List<FieldValue> children = new ArrayList<>();

    FieldValue(String key, JsonElement value) {
        this.key = key;
        // The checks run in order: object, array, null, boolean, number, and any other primitive
        // counts as a string.
        type = value.isJsonObject() ? 3 : value.isJsonArray() ? 4 : value.isJsonNull() ? 5 : value.getAsJsonPrimitive().isBoolean() ? 2 : value.getAsJsonPrimitive().isNumber() ? 1 : 0;
        // Only the primitive codes 0 to 2 keep text; objects and arrays keep children, and array
        // children get blank keys.
        if (type < 3) text = value.getAsString();
        if (type == 3) value.getAsJsonObject().entrySet().forEach(e -> children.add(new FieldValue(e.getKey(), e.getValue())));
        if (type == 4) value.getAsJsonArray().forEach(e -> children.add(new FieldValue("", e)));
    }

    JsonElement toJson(String path) {
        if (type == 0) return new JsonPrimitive(text);
        if (type == 1) {
            // Numbers are parsed from the trimmed text as BigDecimal, so " 1.50 " becomes 1.50
            // with its scale kept.
            try { return new JsonPrimitive(new BigDecimal(text.trim())); }
            catch (NumberFormatException exception) { throw new IllegalArgumentException(path + "：请输入有效数字"); }
        }
        // Boolean.parseBoolean gives true only for "true" in any case; any other text becomes
        // false.
        if (type == 2) return new JsonPrimitive(Boolean.parseBoolean(text));
        if (type == 5) return JsonNull.INSTANCE;
        if (type == 4) {
            JsonArray result = new JsonArray();
            // Each element's path uses the index it is about to take, for example "parts[0]" and
            // then "parts[1]".
            for (FieldValue child : children) result.add(child.toJson(path + "[" + result.size() + "]"));
            return result;
        }
        JsonObject result = new JsonObject();
        for (FieldValue child : children) {
            // A blank or repeated key fails the whole conversion instead of one entry silently
            // replacing another.
            if (child.key.isBlank() || result.has(child.key)) throw new IllegalArgumentException(path + "：字段名不能为空或重复");
            result.add(child.key, child.toJson(path + "." + child.key));
        }
        return result;
    }
}
