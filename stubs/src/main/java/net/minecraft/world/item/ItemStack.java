// Stand-in for Minecraft's ItemStack: one item of a type.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean m_41619_() {
        return item == null;
    }

    public Item m_41720_() {
        return item;
    }

    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item);
    }

    /** getHoverName: the translated description id. */
    public Component m_41786_() {
        return m_41619_() ? Component.m_237113_("Air") : Component.m_237115_(item.m_5524_());
    }
}
