/*
 * Edit box drawn without the vanilla border, with text inset by a fixed padding, that can show a
 * readable label in place of a raw choice value. When choices are set, choiceLabel looks up the
 * current value among them and caches the result until the value changes. While a label is shown,
 * the first typed character or Backspace/Delete clears the box and enters searching mode, so the
 * user types a search instead of editing the hidden ID. Searching ends through finishChoice or
 * when the box loses focus during render.
 */
package org.hp.tinkers_material_editor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

final class ThemedEditBox extends EditBox {
    private static final int PADDING = 4;
    /**
     * Static, so the layout debug line is logged once for all instances, not once per box.
     */
    private static boolean loggedLayout;

    private Component emptyLabel;
    private Component placeholder;
    private final Font labelFont;
    private Supplier<List<SearchDropdown.Option>> choices;
    /**
     * The value the cached label was computed for. Setting it to null forces a new lookup.
     */
    private String cachedValue;
    private String translatedValue;
    private boolean searching;

    void setChoices(Supplier<List<SearchDropdown.Option>> source) {
        choices = source;
        // Invalidates the cache so the next render looks up the label in the new list.
        cachedValue = null;
    }

    void finishChoice() {
        searching = false;
        cachedValue = null;
    }

    private String choiceLabel() {
        if (choices == null) return null;
        if (!m_94155_().equals(cachedValue)) {
            cachedValue = m_94155_();
            // Finds the first option whose value equals the text exactly. When none matches, the
            // raw text is shown by the normal drawing path.
            translatedValue = choices.get().stream()
                    .filter(option -> option.value().equals(cachedValue))
                    .map(SearchDropdown.Option::label).findFirst().orElse(null);
        }
        return translatedValue;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (m_93696_() && f_93623_ && !searching && choiceLabel() != null) {
            searching = true;
            // Clears the shown ID, and then the super call below inserts the typed character as
            // the first search character.
            m_94144_("");
        }
        return super.m_5534_(character, modifiers);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Backspace or delete on a shown choice label clears it and starts a search.
        if (m_93696_() && f_93623_ && !searching && choiceLabel() != null
                && (key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_DELETE)) {
            searching = true;
            m_94144_("");
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    void setEmptyLabel(Component label) {
        this.emptyLabel = label;
    }

    void setPlaceholder(Component hint) {
        placeholder = hint;
        m_94167_(null);
    }

    ThemedEditBox(Font font, int x, int y, int width, int height, Component label) {
        super(font, x, y, width, height, label);
        labelFont = font;
        m_94182_(false);
        if (!loggedLayout) {
            LogUtils.getLogger().debug("Themed edit box layout: padding={}, height={}, textOffsetY={}",
                    PADDING, height, (height - 8) / 2);
            loggedLayout = true;
        }
    }

    @Override
    public int m_94210_() {
        // Text area excludes PADDING on both sides, with a minimum of 1. A 120-wide box gives 112.
        return Math.max(1, m_5711_() - PADDING * 2);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        LegacyGuiGraphics graphics = new LegacyGuiGraphics(pose);
        int x = positionX();
        int y = positionY();
        // Clips drawing to one pixel inside the bounds, so long text cannot spill over
        // neighbouring widgets.
        graphics.enableScissor(x + 1, y + 1, x + m_5711_() - 1, y + m_93694_() - 1);
        // The position is shifted temporarily so that vanilla drawing starts at the padded,
        // vertically centred point. For height 20 the offset is (20 − 8) / 2 = 6.
        setPosition(x + PADDING, y + (m_93694_() - 8) / 2);
        try {
            if (!m_93696_()) {
                // Losing focus ends a search, so an unfocused box shows the label again.
                searching = false;
            }
            String label = searching ? null : choiceLabel();
            if (label != null) {
                graphics.drawString(labelFont, label,
                        positionX(), positionY(), 0xFFE0E0E0);
            } else if (!searching && m_94155_().isEmpty() && emptyLabel != null) {
                graphics.drawString(labelFont, emptyLabel,
                        positionX(), positionY(), 0xFFE0E0E0);
            } else {
                super.m_6305_(pose, mouseX, mouseY, partialTick);
                if (m_94155_().isEmpty() && placeholder != null) {
                    graphics.drawString(labelFont, placeholder,
                            positionX() + 1, positionY(), 0xFF808080);
                }
            }
        } finally {
            // Restores the real position even if drawing throws, because layout and hit tests rely
            // on it.
            setPosition(x, y);
            graphics.disableScissor();
        }
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Moves the click left by PADDING to match the shifted text when placing the cursor, but
        // never left of the box edge.
        super.m_5716_(Math.max(positionX(), mouseX - PADDING), mouseY);
    }

    int positionX() {
        return f_93620_;
    }

    int positionY() {
        return f_93621_;
    }

    void setPosition(int x, int y) {
        f_93620_ = x;
        f_93621_ = y;
    }
}
