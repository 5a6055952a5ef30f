// Stand-in for Minecraft's ItemRenderer: not a renderer; an item icon is a blank square.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.world.item.ItemStack;

public class ItemRenderer {
    /** renderGuiItem */
    public void m_115203_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) GuiComponent.m_93172_(new PoseStack(), x, y, x + 16, y + 16, 0xFFB0B0B0);
    }

    /** renderGuiItemDecorations: stacks here are single items, so there is no count to draw. */
    public void m_115169_(Font font, ItemStack stack, int x, int y) {
    }
}
