/*
 * Checks a material id and override before saving and returns every finding in one list, in the
 * order the checks run: the id itself, the material input, the trait names under "default" and
 * each "perStat" group, then the stat type keys. A malformed id, an input that
 * MaterialInputRecipe.create rejects, or a trait name that does not parse as a modifier id is an
 * ERROR. A parseable modifier or stat type the running game does not know is only a WARNING.
 * Sections whose JSON has an unexpected shape are skipped rather than reported.
 */
package org.hp.tinkers_material_editor.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

/**
 * Checks a material before it is saved. Errors block the save; warnings only point at ids that the
 * loaded game does not know.
 */
public final class EditorValidator {
    private EditorValidator() {
    }

    /**
     * Runs every check even after an error, so the form can show all problems at once; an empty
     * list means the material can be saved.
     */
    public static List<ValidationIssue> validateMaterial(String id, MaterialOverride override) {
        List<ValidationIssue> issues = new ArrayList<>();
        // A null parse result means the id is malformed, the same test EditorConfigStore uses
        // before building a file path.
        if (ResourceLocation.m_135820_(id) == null) {
            issues.add(new ValidationIssue(ValidationIssue.Severity.ERROR, "id", "材料 ID 不是有效的资源位置"));
        }
        // The input controls keep half-typed counts as strings until they are corrected; the
        // recipe builder rejects them here.
        try {
            // The built recipe is thrown away; only whether create throws matters, and its message
            // is carried into the issue.
            MaterialInputRecipe.create(id, override.getMaterialInput());
        } catch (RuntimeException exception) {
            issues.add(new ValidationIssue(ValidationIssue.Severity.ERROR, "materialInput",
                    "材料输入无效: " + exception.getMessage()));
        }

        JsonObject traits = override.getTraits();
        // Only an array under "default" is checked; a missing key or any other shape passes
        // without an issue.
        if (traits.has("default") && traits.get("default").isJsonArray()) {
            validateTraits(issues, "traits.default", traits.getAsJsonArray("default"));
        }
        if (traits.has("perStat") && traits.get("perStat").isJsonObject()) {
            // Each group key goes into the issue path, so the first trait of a group "x" is
            // reported at "traits.perStat.x[0].name".
            for (Map.Entry<String, JsonElement> group : traits.getAsJsonObject("perStat").entrySet()) {
                if (group.getValue().isJsonArray()) {
                    validateTraits(issues, "traits.perStat." + group.getKey(), group.getValue().getAsJsonArray());
                }
            }
        }

        JsonObject stats = override.getStats();
        if (stats.has("stats") && stats.get("stats").isJsonObject()) {
            for (String type : stats.getAsJsonObject("stats").keySet()) {
                // A key that does not parse and a key with no registered stat type get the same
                // warning, so unknown stat types never block a save.
                MaterialStatsId statsId = MaterialStatsId.tryParse(type);
                if (statsId == null || MaterialRegistry.getInstance().getStatType(statsId) == null) {
                    issues.add(new ValidationIssue(ValidationIssue.Severity.WARNING, "stats." + type, "未知的属性类型"));
                }
            }
        }
        return issues;
    }

    private static void validateTraits(List<ValidationIssue> issues, String path, JsonArray traits) {
        for (int index = 0; index < traits.size(); index++) {
            JsonElement trait = traits.get(index);
            // A trait that is not an object, or whose name is missing or not a primitive, is
            // checked as empty text instead of being skipped.
            JsonElement name = trait.isJsonObject() ? trait.getAsJsonObject().get("name") : null;
            String text = name != null && name.isJsonPrimitive() ? name.getAsString() : "";
            ModifierId modifier = ModifierId.tryParse(text);
            String location = path + "[" + index + "].name";
            // An unparseable name blocks the save; a well-formed id that ModifierManager lacks is
            // only flagged.
            if (modifier == null) {
                issues.add(new ValidationIssue(ValidationIssue.Severity.ERROR, location, "词条 ID 不是有效的资源位置: " + text));
            } else if (!ModifierManager.INSTANCE.contains(modifier)) {
                issues.add(new ValidationIssue(ValidationIssue.Severity.WARNING, location, "未知的词条: " + text));
            }
        }
    }
}
