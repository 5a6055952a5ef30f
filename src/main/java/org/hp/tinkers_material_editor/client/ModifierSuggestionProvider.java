/*
 * Static helpers that list Tinkers' Construct modifier ids, filter them by a search query and turn
 * an id into a readable label. loadIds and displayName catch RuntimeException and fall back to an
 * empty list or to the plain id.
 */
package org.hp.tinkers_material_editor.client;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

final class ModifierSuggestionProvider {
    private ModifierSuggestionProvider() {
    }

    static List<ResourceLocation> loadIds() {
        try {
            // Sorted by the full id string.
            return ModifierManager.INSTANCE.getAllLocations().sorted(Comparator.comparing(ResourceLocation::toString)).toList();
        } catch (RuntimeException ignored) {
            return List.of();
        }
    }

    static List<ResourceLocation> filter(List<ResourceLocation> ids, String query) {
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        // A null or blank query returns the given list unfiltered.
        if (needle.isBlank()) return ids;
        return ids.stream()
            .filter(id -> SearchText.matches(needle, id.toString(), displayName(id)))
            .toList();
    }

    static String displayName(ResourceLocation location) {
        try {
            ModifierId modifierId = ModifierId.tryParse(location.toString());
            if (modifierId != null && ModifierManager.INSTANCE.contains(modifierId)) {
                Modifier modifier = ModifierManager.INSTANCE.get(modifierId);
                if (modifier != null) {
                    String name = modifier.getDisplayName().getString();
                    // The display name is used only if it is non-blank and not equal to the
                    // translation key text; otherwise the id is shown.
                    if (!name.isBlank() && !name.equals(modifier.getTranslationKey())) return name;
                }
            }
        } catch (RuntimeException ignored) {
            // 出错时显示原 ID。
        }
        return location.toString();
    }

    static Component displayComponent(ResourceLocation location) {
        // The label reads "Name (namespace:path)", or shows the id twice when no name is found.
        return Component.m_237113_(displayName(location) + " (" + location + ")");
    }
}
