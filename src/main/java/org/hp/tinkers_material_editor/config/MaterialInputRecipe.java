/*
 * Turns a material's stored material-input settings into a recipe JSON object of type
 * tconstruct:material, or returns null when nothing is stored. The input must hold an "ingredient"
 * object with exactly one string id under "item" or "tag", plus positive integer "needed" and
 * "value" fields. Any other shape throws IllegalArgumentException, which ConfigPackResources
 * catches for that one material.
 */
package org.hp.tinkers_material_editor.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public final class MaterialInputRecipe {
    private MaterialInputRecipe() {
    }

    public static JsonObject create(String materialId, JsonObject value) {
        // An empty object means no input recipe is configured, and the caller then writes no
        // recipe file.
        if (value.size() == 0) {
            return null;
        }

        JsonObject ingredientValue = value.get("ingredient") instanceof JsonObject object ? object : null;
        // Comparing the two has() results rejects both the case with neither key and the case with
        // both, so {"item":"a:b"} passes but {"item":"a:b","tag":"c:d"} throws. A null result from
        // m_135820_ counts as an invalid id.
        if (ResourceLocation.m_135820_(materialId) == null
                || ingredientValue == null
                || ingredientValue.has("item") == ingredientValue.has("tag")) {
            throw new IllegalArgumentException("Invalid material or ingredient");
        }
        String key = ingredientValue.has("item") ? "item" : "tag";
        if (!ingredientValue.get(key).isJsonPrimitive()
                || !ingredientValue.get(key).getAsJsonPrimitive().isString()
                || ResourceLocation.m_135820_(ingredientValue.get(key).getAsString()) == null) {
            throw new IllegalArgumentException("Invalid ingredient ID");
        }

        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", "tconstruct:material");
        recipe.add("ingredient", ingredientValue.deepCopy());
        recipe.addProperty("material", materialId);

        for (String field : new String[] { "needed", "value" }) {
            JsonElement element = value.get(field);
            if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
                throw new IllegalArgumentException("Expected positive integer: " + field);
            }
            // Fractions like 1.5 and values beyond int range are refused like any other bad
            // count, so only exact integers pass.
            int number;
            try {
                // A whole-valued decimal still passes: 2.0 becomes 2.
                number = element.getAsBigDecimal().intValueExact();
            } catch (ArithmeticException exception) {
                throw new IllegalArgumentException("Expected positive integer: " + field);
            }
            if (number <= 0) {
                throw new IllegalArgumentException("Expected positive integer: " + field);
            }
            recipe.addProperty(field, number);
        }

        return recipe;
    }
}
