// Stand-in for Tinkers' Construct's MaterialTooltipCache: a material's translated name.
package slimeknights.tconstruct.library.client.materials;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;

public final class MaterialTooltipCache {
    private MaterialTooltipCache() {
    }

    /**
     * Gives the plain translated name with no color in this stub, while Tinkers' Construct colors
     * it with the material's color.
     */
    public static Component getColoredDisplayName(MaterialVariantId variant) {
        MaterialId id = variant.getId();
        return Component.m_237115_("material." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'));
    }
}
