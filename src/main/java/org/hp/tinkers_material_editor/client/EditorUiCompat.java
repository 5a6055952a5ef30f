/*
 * Creates buttons and moves or reads widget positions through one place. Buttons made here are
 * PositionedButton instances; x, y, position and setHint only act on PositionedButton and
 * ThemedEditBox, and for any other widget they return 0 or do nothing. PositionedButton also draws
 * buttons wider than 200 pixels by tiling the middle of the texture.
 */
package org.hp.tinkers_material_editor.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;

final class EditorUiCompat {
    private EditorUiCompat() {
    }
    static Button button(Component message, Button.OnPress press) {
        // The button starts at 0,0 with a size of 100 by 20, so callers place it later through
        // position.
        return new PositionedButton(0, 0, 100, 20, message, press);
    }
    static Button button(int x, int y, int width, int height, Component message, Button.OnPress press) {
        return new PositionedButton(x, y, width, height, message, press);
    }
    static void setHint(EditBox box, Component hint) {
        // A plain EditBox gets no hint; only ThemedEditBox takes the placeholder.
        if (box instanceof ThemedEditBox themed) {
            themed.setPlaceholder(hint);
        }
    }
    static int x(AbstractWidget widget) {
        // Other widget types report 0 here, so drawing code that relies on these coordinates would
        // place them at the origin.
        if (widget instanceof PositionedButton button) return button.positionX();
        if (widget instanceof ThemedEditBox box) return box.positionX();
        return 0;
    }
    static int y(AbstractWidget widget) {
        if (widget instanceof PositionedButton button) return button.positionY();
        if (widget instanceof ThemedEditBox box) return box.positionY();
        return 0;
    }
    static void position(EditBox box, int x, int y) {
        if (box instanceof ThemedEditBox themed) {
            themed.setPosition(x, y);
        }
    }
    static void position(Button button, int x, int y) {
        if (button instanceof PositionedButton positioned) positioned.setPosition(x, y);
    }
    private static final class PositionedButton extends Button {
        private static boolean loggedWideButton;
        private PositionedButton(int x, int y, int width, int height, Component message, Button.OnPress press) {
            super(x, y, width, height, message, press);
        }
        // Buttons wider than the 200px texture get their middle section tiled
        @Override
        public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
            // At 200 pixels or less the superclass draws the button unchanged.
            if (f_93618_ <= 200) {
                super.m_6303_(pose, mouseX, mouseY, partialTick);
                return;
            }
            RenderSystem.m_157427_(GameRenderer::m_172817_);
            RenderSystem.m_157456_(0, f_93617_);
            RenderSystem.m_157429_(1, 1, 1, f_93625_);
            RenderSystem.m_69478_();
            RenderSystem.m_69453_();
            RenderSystem.m_69482_();
            // The texture row is picked in 20-pixel steps from m_7202_ applied to m_198029_,
            // starting at row 46.
            int textureY = 46 + m_7202_(m_198029_()) * 20;
            // A 2-pixel left cap from texture column 0 comes first.
            m_93228_(pose, f_93620_, f_93621_, 0, textureY, 2, f_93619_);
            // The middle is filled in strips of up to 196 pixels taken from texture column 2: for
            // a width of 450, strips start at offsets 2, 198 and 394 with widths 196, 196 and 54,
            // ending at pixel 448.
            for (int offset = 2; offset < f_93618_ - 2; offset += 196) {
                m_93228_(pose, f_93620_ + offset, f_93621_, 2, textureY, Math.min(196, f_93618_ - 2 - offset), f_93619_);
            }
            // The 2-pixel right cap comes from texture column 198 and sits in the last two pixels.
            m_93228_(pose, f_93620_ + f_93618_ - 2, f_93621_, 198, textureY, 2, f_93619_);
            // The label is centred horizontally, and its alpha byte is derived from f_93625_
            // scaled to 0..255 and shifted into the top eight bits.
            m_93215_(pose, Minecraft.m_91087_().f_91062_, m_6035_(), f_93620_ + f_93618_ / 2,
                    f_93621_ + (f_93619_ - 8) / 2, getFGColor() | (int) Math.ceil(f_93625_ * 255.0F) << 24);
            if (m_198029_()) {
                m_7428_(pose, mouseX, mouseY);
            }
            // The flag is static, so only the first wide button drawn logs this line.
            if (!loggedWideButton) {
                LogUtils.getLogger().debug("Wide button tiled rendering: width={}, segment=196", f_93618_);
                loggedWideButton = true;
            }
        }
        private void setPosition(int x, int y) {
            f_93620_ = x;
            f_93621_ = y;
        }
        private int positionX() {
            return f_93620_;
        }
        private int positionY() {
            return f_93621_;
        }
    }
}
