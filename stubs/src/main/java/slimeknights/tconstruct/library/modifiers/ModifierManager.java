// Stand-in for Tinkers' Construct's ModifierManager: the modifiers the host registers.
package slimeknights.tconstruct.library.modifiers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ModifierManager {
    public static final ModifierManager INSTANCE = new ModifierManager();
    private final Map<ModifierId, Modifier> modifiers = new LinkedHashMap<>();

    private ModifierManager() {
    }

    /**
     * Modifiers exist only once registered in this stub, while Tinkers' Construct loads them from
     * datapack JSON.
     */
    public void register(ModifierId id) {
        modifiers.put(id, new Modifier(id));
    }

    public Stream<ResourceLocation> getAllLocations() {
        return List.<ResourceLocation>copyOf(modifiers.keySet()).stream();
    }

    public boolean contains(ModifierId id) {
        return modifiers.containsKey(id);
    }

    public Modifier get(ModifierId id) {
        return modifiers.get(id);
    }
}
