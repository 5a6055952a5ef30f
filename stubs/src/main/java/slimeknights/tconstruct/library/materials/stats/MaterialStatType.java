// Stand-in for Tinkers' Construct's MaterialStatType: a stat type with its defaults and JSON form.
package slimeknights.tconstruct.library.materials.stats;

import com.google.gson.JsonObject;

public class MaterialStatType<T extends IMaterialStats> {
    private final MaterialStatsId id;
    private final T defaultStats;
    private final Loadable<T> loadable;

    public MaterialStatType(MaterialStatsId id, T defaultStats, Loadable<T> loadable) {
        this.id = id;
        this.defaultStats = defaultStats;
        this.loadable = loadable;
    }

    public MaterialStatsId getId() {
        return id;
    }

    public T getDefaultStats() {
        return defaultStats;
    }

    public Loadable<T> getLoadable() {
        return loadable;
    }

    public interface Loadable<T> {
        void serialize(T stats, JsonObject into);

        T deserialize(JsonObject json);
    }
}
