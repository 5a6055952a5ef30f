/*
 * Wraps a PoseStack, and optionally a Screen, behind a small drawing API whose methods pass the
 * pose on to GuiComponent, Font and the game's item renderer. fillGradient is built from
 * single-row fills. The tooltip methods need the Screen, so with the one-argument constructor they
 * draw nothing.
 */
package org.hp.tinkers_material_editor.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

final class LegacyGuiGraphics {
    private final PoseStack pose;
    private final Screen screen;

    LegacyGuiGraphics(PoseStack pose, Screen screen) { this.pose = pose; this.screen = screen; }
    LegacyGuiGraphics(PoseStack pose) { this(pose, null); }

    PoseStack pose() { return pose; }
    /**
     * Does nothing; this class queues none of its calls.
     */
    void flush() {}

    void fill(int left, int top, int right, int bottom, int color) { GuiComponent.m_93172_(pose, left, top, right, bottom, color); }
    void fillGradient(int left, int top, int right, int bottom, int fromColor, int toColor) {
        // Draws one 1-pixel row per step; a zero or negative height still draws a single row at
        // top.
        int height = Math.max(1, bottom - top);
        for (int offset = 0; offset < height; offset++) {
            // The ratio runs from 0 on the top row to 1 on the bottom, e.g. height 3 gives 0, 0.5,
            // 1; the max keeps a height of 1 from dividing by zero and gives just fromColor.
            float ratio = (float) offset / Math.max(1, height - 1);
            int color = interpolateColor(fromColor, toColor, ratio);
            GuiComponent.m_93172_(pose, left, top + offset, right, top + offset + 1, color);
        }
    }

    private int interpolateColor(int from, int to, float ratio) {
        // Each channel is mixed linearly and truncated, and >>> keeps the alpha byte unsigned. For
        // example, 0xFF000000 to 0xFFFFFFFF at 0.5 gives a = 255 and r = g = b = 127, so
        // 0xFF7F7F7F.
        int a = (int) (((from >>> 24) & 255) * (1.0F - ratio) + ((to >>> 24) & 255) * ratio);
        int r = (int) (((from >>> 16) & 255) * (1.0F - ratio) + ((to >>> 16) & 255) * ratio);
        int g = (int) (((from >>> 8) & 255) * (1.0F - ratio) + ((to >>> 8) & 255) * ratio);
        int b = (int) ((from & 255) * (1.0F - ratio) + (to & 255) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    void drawString(Font font, Component text, int x, int y, int color) { font.m_92889_(pose, text, x, y, color); }
    void drawString(Font font, String text, int x, int y, int color) { font.m_92883_(pose, text, x, y, color); }
    void drawString(Font font, FormattedCharSequence text, int x, int y, int color) { font.m_92877_(pose, text, x, y, color); }
    void drawCenteredString(Font font, Component text, int x, int y, int color) { GuiComponent.m_93215_(pose, font, text, x, y, color); }
    void drawCenteredString(Font font, String text, int x, int y, int color) { GuiComponent.m_93208_(pose, font, text, x, y, color); }
    void renderItem(ItemStack stack, int x, int y) { Minecraft.m_91087_().m_91291_().m_115203_(stack, x, y); }
    void renderItemDecorations(Font font, ItemStack stack, int x, int y) { Minecraft.m_91087_().m_91291_().m_115169_(font, stack, x, y); }
    void enableScissor(int left, int top, int right, int bottom) { GuiComponent.m_239260_(left, top, right, bottom); }
    void disableScissor() { GuiComponent.m_240060_(); }

    /**
     * With no Screen the tooltip is skipped; this overload does not use the Font argument.
     */
    void renderTooltip(Font font, Component text, int mouseX, int mouseY) { if (screen != null) screen.m_96602_(pose, text, mouseX, mouseY); }
    void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) { if (screen != null) screen.renderTooltip(pose, lines, mouseX, mouseY, font); }
    void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> component, int mouseX, int mouseY) { if (screen != null) screen.renderTooltip(pose, lines, component, mouseX, mouseY, font); }
}
