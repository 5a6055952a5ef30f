// Stand-in for Tinkers' Construct's ModifierId: a modifier's resource location.
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.resources.ResourceLocation;

public class ModifierId extends ResourceLocation {
    public ModifierId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }

    public static ModifierId tryParse(String text) {
        ResourceLocation location = ResourceLocation.m_135820_(text);
        return location == null ? null : new ModifierId(location);
    }
}
