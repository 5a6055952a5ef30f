// Stand-in for Forge's TierSortingRegistry: the mining tiers, weakest first, as the host registers them.
package net.minecraftforge.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Tier;

public final class TierSortingRegistry {
    private static final Map<Tier, ResourceLocation> TIERS = new LinkedHashMap<>();

    private TierSortingRegistry() {
    }

    public static void registerTier(Tier tier, ResourceLocation name) {
        // Forge orders tiers by the before and after lists given at registration; this stub takes
        // none and keeps registration order.
        TIERS.put(tier, name);
    }

    public static List<Tier> getSortedTiers() {
        return List.copyOf(TIERS.keySet());
    }

    public static ResourceLocation getName(Tier tier) {
        return TIERS.get(tier);
    }
}
