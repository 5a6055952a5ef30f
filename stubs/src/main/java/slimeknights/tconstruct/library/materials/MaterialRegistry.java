// Stand-in for Tinkers' Construct's MaterialRegistry: the materials and their stats, read from the
// server data, and the stat types the host registers.
package slimeknights.tconstruct.library.materials;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

public final class MaterialRegistry implements IMaterialRegistry {
    private static final MaterialRegistry INSTANCE = new MaterialRegistry();
    private final Map<MaterialStatsId, MaterialStatType<?>> statTypes = new LinkedHashMap<>();
    private final Map<MaterialId, IMaterial> materials = new LinkedHashMap<>();
    private final Map<MaterialId, Map<MaterialStatsId, IMaterialStats>> stats = new HashMap<>();

    private MaterialRegistry() {
    }

    public static IMaterialRegistry getInstance() {
        return INSTANCE;
    }

    public static void registerStatType(MaterialStatType<?> type) {
        INSTANCE.statTypes.put(type.getId(), type);
    }

    /** Reads tinkering/materials/definition/*.json and the "stats" of tinkering/materials/stats/*.json. */
    public static void load(ResourceManager resources) throws IOException {
        // This stub reads materials and stats straight from the resource manager in one call,
        // while Tinkers' Construct loads them through its own reload listeners.
        INSTANCE.materials.clear();
        INSTANCE.stats.clear();
        for (ResourceLocation location : INSTANCE.list(resources, "definition").keySet()) {
            MaterialId id = materialId(location, "definition");
            // Only the file name makes a material in this stub, and the definition's fields are
            // never read, while Tinkers' Construct materials carry fields such as tier and hidden.
            INSTANCE.materials.put(id, () -> id);
        }
        for (Map.Entry<ResourceLocation, Resource> entry : INSTANCE.list(resources, "stats").entrySet()) {
            JsonElement json;
            try (Reader reader = entry.getValue().m_215508_()) {
                json = JsonParser.parseReader(reader);
            }
            if (!json.isJsonObject() || !json.getAsJsonObject().has("stats")) continue;
            Map<MaterialStatsId, IMaterialStats> values = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> stat : json.getAsJsonObject().getAsJsonObject("stats").entrySet()) {
                MaterialStatsId typeId = MaterialStatsId.tryParse(stat.getKey());
                MaterialStatType<?> type = typeId == null ? null : INSTANCE.statTypes.get(typeId);
                if (type != null && stat.getValue().isJsonObject()) values.put(typeId, type.getLoadable().deserialize((JsonObject) stat.getValue()));
            }
            INSTANCE.stats.put(materialId(entry.getKey(), "stats"), values);
        }
    }

    private Map<ResourceLocation, Resource> list(ResourceManager resources, String folder) {
        return resources.m_214159_("tinkering/materials/" + folder, id -> id.m_135815_().endsWith(".json"));
    }

    private static MaterialId materialId(ResourceLocation file, String folder) {
        String path = file.m_135815_();
        return new MaterialId(new ResourceLocation(file.m_135827_(),
                path.substring(("tinkering/materials/" + folder + "/").length(), path.length() - ".json".length())));
    }

    @Override
    public Collection<IMaterial> getAllMaterials() {
        return List.copyOf(materials.values());
    }

    @Override
    public Collection<MaterialStatsId> getAllStatTypeIds() {
        return List.copyOf(statTypes.keySet());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IMaterialStats> MaterialStatType<T> getStatType(MaterialStatsId id) {
        return (MaterialStatType<T>) statTypes.get(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IMaterialStats> Optional<T> getMaterialStats(MaterialId material, MaterialStatsId type) {
        return Optional.ofNullable((T) stats.getOrDefault(material, Map.of()).get(type));
    }
}
