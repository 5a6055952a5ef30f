// Stand-in for Minecraft's EditBox: a one-line text field with cursor, length limit and responder.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean editable = true;
    private boolean bordered = true;
    private String suggestion;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue: cut to the length limit, cursor to the end, and the responder always hears it. */
    public void m_94144_(String text) {
        // Unlike Minecraft, no filter can refuse the text, and there is no selection to reset.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursor = Math.min(cursor, length);
            changed();
        }
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94167_(String suggestion) {
        this.suggestion = suggestion;
    }

    public int m_94210_() {
        return bordered ? m_5711_() - 8 : m_5711_();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    private void insert(String text) {
        String inserted = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        if (inserted.isEmpty()) return;
        value = value.substring(0, cursor) + inserted + value.substring(cursor);
        cursor += inserted.length();
        changed();
    }

    /** The part of the value that is drawn: it ends at the cursor when the whole does not fit. */
    private int displayStart() {
        // Minecraft keeps a scroll position between frames; here the shown start is worked out
        // anew from the cursor each time.
        int start = 0;
        while (start < cursor && font.m_92895_(value.substring(start, cursor)) > m_94210_()) start++;
        return start;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!canConsumeInput()) return false;
        if (character < ' ' || character == 127 || character == '\u00a7') return false;
        insert(String.valueOf(character));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Unlike Minecraft, modifiers are ignored: no Shift selection, no Control word moves or
        // deletes, no clipboard keys, only these six keys.
        switch (key) {
            case 259 -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case 261 -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** onClick: the cursor goes to the clicked character. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        int start = displayStart();
        int textX = bordered ? f_93620_ + 4 : f_93620_;
        cursor = start + font.m_92834_(value.substring(start), (int) mouseX - textX).length();
    }

    @Override
    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            m_93172_(pose, f_93620_ - 1, f_93621_ - 1, f_93620_ + f_93618_ + 1, f_93621_ + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, 0xFF000000);
        }
        int textX = bordered ? f_93620_ + 4 : f_93620_;
        int textY = bordered ? f_93621_ + (f_93619_ - 8) / 2 : f_93621_;
        int start = displayStart();
        String shown = font.m_92834_(value.substring(start), m_94210_());
        int color = editable ? 0xE0E0E0 : 0x707070;
        int end = font.m_92883_(pose, shown, textX, textY, color);
        if (suggestion != null && cursor == value.length()) font.m_92883_(pose, suggestion, end, textY, 0x808080);
        // Unlike Minecraft, the cursor never blinks and is always a bar, never the underscore
        // drawn at the end of the text.
        if (m_93696_()) {
            int cursorX = textX + font.m_92895_(value.substring(start, Math.min(cursor, start + shown.length())));
            m_93172_(pose, cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
