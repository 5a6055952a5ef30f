// Stand-in for Tinkers' Construct's MaterialStatsId: a stat type's resource location.
package slimeknights.tconstruct.library.materials.stats;

import net.minecraft.resources.ResourceLocation;

public class MaterialStatsId extends ResourceLocation {
    public MaterialStatsId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }

    public static MaterialStatsId tryParse(String text) {
        ResourceLocation location = ResourceLocation.m_135820_(text);
        return location == null ? null : new MaterialStatsId(location);
    }
}
