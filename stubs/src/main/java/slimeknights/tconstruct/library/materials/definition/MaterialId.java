// Stand-in for Tinkers' Construct's MaterialId: a material's resource location.
package slimeknights.tconstruct.library.materials.definition;

import net.minecraft.resources.ResourceLocation;

public class MaterialId extends ResourceLocation implements MaterialVariantId {
    public MaterialId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }

    public static MaterialId tryParse(String text) {
        ResourceLocation location = ResourceLocation.m_135820_(text);
        return location == null ? null : new MaterialId(location);
    }

    @Override
    public MaterialId getId() {
        return this;
    }

    @Override
    public String getVariant() {
        return "";
    }
}
