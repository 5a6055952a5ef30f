/*
 * Builds the option lists for the editor's search dropdowns from live registries: material stat
 * types, modifiers, mining tiers, items, item tags and materials. Each list pairs a raw id with a
 * display label, and often a description, and every label goes through translated, which falls
 * back to the raw id. statDefaults gives a stat type's field set as JSON, and fields turns such
 * field names into options. The methods keep no state between calls except a flag that limits the
 * trait-group debug log to one message.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.TierSortingRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

final class EditorChoices {
    /**
     * Extra ids offered only when choosing trait groups; they are merged into the registry's stat
     * type ids.
     */
    private static final Set<String> TRAIT_GROUPS = Set.of(
            "tconstruct:armor",
            "tconstruct:ranged",
            "tconstruct:melee_harvest");
    /**
     * Static and never reset, so the trait-group debug line is written at most once while the
     * class stays loaded.
     */
    private static boolean loggedTraitGroups;
    private EditorChoices() {
    }
    static String description(String key) {
        // When I18n.m_118936_ accepts the key, the text from m_118938_ is shown; otherwise a fixed
        // message says the language resources have no description for this entry.
        return I18n.m_118936_(key)
                ? I18n.m_118938_(key)
                : "当前语言资源未提供此项的详细说明。";
    }
    /**
     * With forTraits true, the list also offers the legacy trait groups and the blank entry means
     * the default group; otherwise the blank entry means no type is chosen yet.
     */
    static List<SearchDropdown.Option> stats(boolean forTraits) {
        List<SearchDropdown.Option> options = new ArrayList<>();
        // The blank option always comes first, ahead of the sorted ids; its help text depends on
        // forTraits.
        options.add(new SearchDropdown.Option("", "默认分组",
                forTraits ? "词条应用于默认分组。" : "尚未选择部件类型；保存属性前请选择具体类型。"));
        // A TreeSet sorts the ids and drops duplicates, so a trait group that is also a registered
        // stat type appears once.
        Set<String> ids = new TreeSet<>();
        MaterialRegistry.getInstance().getAllStatTypeIds().forEach(id -> ids.add(id.toString()));
        if (forTraits) {
            ids.addAll(TRAIT_GROUPS);
            if (!loggedTraitGroups) {
                LogUtils.getLogger().debug("Added legacy material trait groups: {}", TRAIT_GROUPS);
                loggedTraitGroups = true;
            }
        }
        // The label key depends on the id: for example "tconstruct:armor" with forTraits looks up
        // "screen.tinkers_material_editor.trait_group.tconstruct.armor", while a stat id "a:b/c"
        // looks up "stat.a.b.c".
        ids.stream().forEach(id -> options.add(new SearchDropdown.Option(id,
                translated(id, (forTraits && TRAIT_GROUPS.contains(id)
                        ? "screen.tinkers_material_editor.trait_group."
                        : "stat.") + id.replace(':', '.').replace('/', '.')),
                forTraits ? "将词条分配给此属性类型；该分组替代默认分配。"
                        : "此类型标识材料适用的部件属性组。选中后填写该组的属性字段和值。")));
        return options;
    }
    static List<SearchDropdown.Option> modifiers() {
        return ModifierSuggestionProvider.loadIds().stream()
                .map(id -> new SearchDropdown.Option(
                        id.toString(),
                        ModifierSuggestionProvider.displayName(id),
                        description("modifier." + id.toString().replace(':', '.').replace('/', '.') + ".description")))
                .toList();
    }
    static List<SearchDropdown.Option> miningTiers() {
        return TierSortingRegistry.getSortedTiers().stream()
                .map(TierSortingRegistry::getName)
                .filter(Objects::nonNull)
                .map(id -> new SearchDropdown.Option(id.toString(), translated(
                        id.toString(),
                        "stat.tconstruct.harvest_tier." + id.toString().replace(':', '.').replace('/', '.'))))
                .toList();
    }
    static JsonObject statDefaults(String typeId) {
        MaterialStatsId id = MaterialStatsId.tryParse(typeId);
        // An id that does not parse, or names no registered stat type, yields an empty object
        // instead of failing, so the caller just sees no fields.
        if (id == null) return new JsonObject();
        MaterialStatType<IMaterialStats> type = MaterialRegistry.getInstance().getStatType(id);
        if (type == null) return new JsonObject();
        try {
            return serializeDefaults(type);
        } catch (RuntimeException exception) {
            LogUtils.getLogger().warn("Unable to read material stat fields: type={}", typeId, exception);
            return new JsonObject();
        }
    }
    // Default stats first, then any extra fields found on existing materials of this type
    private static <T extends IMaterialStats> JsonObject serializeDefaults(MaterialStatType<T> type) {
        JsonObject result = new JsonObject();
        // The default stats are written first, so their values win for any key that materials also
        // have.
        type.getLoadable().serialize(type.getDefaultStats(), result);
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        for (IMaterial material : registry.getAllMaterials()) {
            Optional<T> stats = registry.getMaterialStats(material.getIdentifier(), type.getId());
            if (stats.isEmpty()) continue;
            JsonObject actual = new JsonObject();
            type.getLoadable().serialize(stats.get(), actual);
            actual.entrySet().forEach(entry -> {
                // A key missing from the defaults takes its value from the first material that has
                // it, in registry order; deepCopy keeps the result from sharing elements with that
                // material's JSON.
                if (!result.has(entry.getKey())) result.add(entry.getKey(), entry.getValue().deepCopy());
            });
        }
        return result;
    }
    static List<SearchDropdown.Option> fields(Stream<String> fields) {
        // Duplicate field names collapse to one option, and options are sorted alphabetically;
        // labels use "tool_stat.tconstruct.<field>".
        return fields.distinct().sorted().map(field -> new SearchDropdown.Option(
                field,
                translated(field, "tool_stat.tconstruct." + field),
                description("tool_stat.tconstruct." + field + ".description"))).toList();
    }
    /**
     * Tries the translation key first, then the raw id as a key, and finally shows the raw id
     * itself.
     */
    static String translated(String raw, String translationKey) {
        if (I18n.m_118936_(translationKey)) {
            return I18n.m_118938_(translationKey);
        }
        if (I18n.m_118936_(raw)) {
            return I18n.m_118938_(raw);
        }
        return raw;
    }
    static List<SearchDropdown.Option> items() {
        return ForgeRegistries.ITEMS.getKeys().stream().sorted().map(id -> {
            Item item = ForgeRegistries.ITEMS.getValue(id);
            // An id with no item value still gets an option labelled with the id; otherwise
            // m_5524_ of the item is tried as the translation key.
            return new SearchDropdown.Option(id.toString(), item == null ? id.toString() : translated(id.toString(), item.m_5524_()));
        }).toList();
    }
    static List<SearchDropdown.Option> itemTags() {
        ITagManager<Item> tags = ForgeRegistries.ITEMS.tags();
        // Without a tag manager the list is empty.
        if (tags == null) return List.of();
        return tags.getTagNames()
                .map(tag -> tag.f_203868_().toString())
                .sorted()
                .map(id -> new SearchDropdown.Option(id, translated(id, id)))
                .toList();
    }
    static List<SearchDropdown.Option> materials() {
        return MaterialRegistry.getInstance().getAllMaterials().stream()
                .map(material -> material.getIdentifier().toString())
                .sorted()
                .map(id -> new SearchDropdown.Option(
                        id,
                        translated(id, "material." + id.replace(':', '.').replace('/', '.'))))
                .toList();
    }
}
