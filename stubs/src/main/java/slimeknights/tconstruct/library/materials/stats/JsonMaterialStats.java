// Stand-in for Tinkers' Construct's stat classes: stats kept as their JSON fields.
package slimeknights.tconstruct.library.materials.stats;

import com.google.gson.JsonObject;

/**
 * Stats stay as raw JSON in this stub, while Tinkers' Construct's stat classes hold typed fields.
 */
public record JsonMaterialStats(JsonObject fields) implements IMaterialStats {
    public static final MaterialStatType.Loadable<JsonMaterialStats> LOADABLE = new MaterialStatType.Loadable<>() {
        @Override
        public void serialize(JsonMaterialStats stats, JsonObject into) {
            stats.fields().entrySet().forEach(entry -> into.add(entry.getKey(), entry.getValue().deepCopy()));
        }

        @Override
        public JsonMaterialStats deserialize(JsonObject json) {
            return new JsonMaterialStats(json.deepCopy());
        }
    };
}
