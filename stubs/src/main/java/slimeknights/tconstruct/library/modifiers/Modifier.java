// Stand-in for Tinkers' Construct's Modifier: a trait, named by its translation.
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.network.chat.Component;

public class Modifier {
    private final ModifierId id;

    public Modifier(ModifierId id) {
        this.id = id;
    }

    public String getTranslationKey() {
        return "modifier." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public Component getDisplayName() {
        // No colour here. Tinkers' Construct adds the modifier's colour.
        return Component.m_237115_(getTranslationKey());
    }
}
