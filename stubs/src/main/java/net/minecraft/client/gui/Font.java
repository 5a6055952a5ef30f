// Stand-in for Minecraft's Font: measures with a fixed advance per character (6, 9 for wide CJK
// characters) and draws through Java2D when the host has set a target.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final java.awt.Font FACE = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);

    static int advance(int codePoint) {
        return codePoint >= 0x2E80 ? 9 : 6;
    }

    /** width */
    public int m_92895_(String text) {
        // Counts § formatting codes as characters; Minecraft's width skips them.
        return text.codePoints().map(Font::advance).sum();
    }

    /** plainSubstrByWidth: the longest start of the text that fits the width. */
    public String m_92834_(String text, int width) {
        int used = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            if (used + advance(codePoint) > width) break;
            used += advance(codePoint);
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    /** split: lines that fit the width, also broken at line breaks; a word is kept whole when it fits. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            do {
                String line = m_92834_(rest, width);
                if (line.isEmpty() && !rest.isEmpty()) line = rest.substring(0, Character.charCount(rest.codePointAt(0)));
                int space = line.lastIndexOf(' ');
                if (line.length() < rest.length() && space > 0) line = line.substring(0, space + 1);
                lines.add(FormattedCharSequence.of(line));
                rest = rest.substring(line.length());
            } while (!rest.isEmpty());
        }
        return lines;
    }

    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) {
        // Styles such as colour are dropped here; Minecraft's Font draws them.
        return m_92883_(pose, text.getString(), x, y, color);
    }

    public int m_92877_(PoseStack pose, FormattedCharSequence text, float x, float y, int color) {
        return m_92883_(pose, text.text(), x, y, color);
    }

    /** draw: a colour without alpha draws opaque; returns the x after the text. */
    public int m_92883_(PoseStack pose, String text, float x, float y, int color) {
        Graphics2D target = GuiComponent.target();
        if (target != null) {
            target.setFont(FACE);
            target.setColor(GuiComponent.color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color));
            float left = x + (float) pose.x();
            for (int index = 0; index < text.length(); ) {
                int codePoint = text.codePointAt(index);
                target.drawString(new String(Character.toChars(codePoint)), left, y + (float) pose.y() + 7);
                left += advance(codePoint);
                index += Character.charCount(codePoint);
            }
        }
        return (int) x + m_92895_(text);
    }
}
