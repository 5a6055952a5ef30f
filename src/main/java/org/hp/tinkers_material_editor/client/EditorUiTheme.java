/*
 * Draws the editor's own frames with plain fills on LegacyGuiGraphics: a bordered gradient panel,
 * input box surfaces, button outlines and list entry frames. Widget shapes take their coordinates
 * from EditorUiCompat, so a widget is drawn where it was last placed through that class, and any
 * widget whose f_93624_ is false is skipped. Colours are ARGB ints, and the panel and input
 * backgrounds are partly transparent.
 */
package org.hp.tinkers_material_editor.client;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;

final class EditorUiTheme {
    private static final int PANEL_TOP = 0xF018202D;
    private static final int PANEL_BOTTOM = 0xF00E141D;
    private static final int PANEL_BORDER = 0xFF6C7883;
    private static final int PANEL_HIGHLIGHT = 0xFFC58B4A;
    private static final int INPUT_BACKGROUND = 0xE60A0E14;
    private static final int INPUT_INNER = 0xFF26303A;
    private static final int INPUT_BORDER = 0xFF87929A;
    private static final int INPUT_FOCUSED = 0xFFFFC857;
    private static final int BUTTON_EDGE = 0xFF3B4650;
    private static final int BUTTON_HOVER = 0xFFFFC857;

    private EditorUiTheme() {
    }
    /**
     * For a panel from 0,0 to 100,100 the gradient fills 2..98 on both axes, and the four fills
     * below draw a 2-pixel border around it.
     */
    static void drawPanel(LegacyGuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.fillGradient(left + 2, top + 2, right - 2, bottom - 2, PANEL_TOP, PANEL_BOTTOM);
        graphics.fill(left, top, right, top + 2, PANEL_BORDER);
        graphics.fill(left, bottom - 2, right, bottom, PANEL_BORDER);
        graphics.fill(left, top, left + 2, bottom, PANEL_BORDER);
        graphics.fill(right - 2, top, right, bottom, PANEL_BORDER);
        // A 1-pixel highlight sits just inside the top border, inset 3 pixels on each side; a
        // darker line mirrors it just above the bottom border.
        graphics.fill(left + 3, top + 2, right - 3, top + 3, PANEL_HIGHLIGHT);
        graphics.fill(left + 3, bottom - 3, right - 3, bottom - 2, 0xFF513B27);
        // Corner marks sit inside the border; right-side ones start 5 pixels from the edge so
        // their 3-pixel width stays inside.
        drawCorner(graphics, left + 2, top + 2, true);
        drawCorner(graphics, right - 5, top + 2, false);
        drawCorner(graphics, left + 2, bottom - 5, true);
        drawCorner(graphics, right - 5, bottom - 5, false);
    }
    /**
     * Each mark is an L of a 3-pixel horizontal run and a 2-pixel vertical run below its start;
     * leftSide only changes the colour.
     */
    private static void drawCorner(LegacyGuiGraphics graphics, int x, int y, boolean leftSide) {
        int color = leftSide ? 0xFFB9C1C5 : 0xFF8D5D35;
        graphics.fill(x, y, x + 3, y + 1, color);
        graphics.fill(x, y + 1, x + 1, y + 3, color);
    }
    static void drawInputSurface(LegacyGuiGraphics graphics, EditBox box) {
        if (!box.f_93624_) return;
        int x = EditorUiCompat.x(box);
        int y = EditorUiCompat.y(box);
        int right = x + box.m_5711_();
        int bottom = y + box.m_93694_();
        // m_93696_ picks the border colour, and the brighter INPUT_FOCUSED colour is used when it
        // is true.
        int border = box.m_93696_() ? INPUT_FOCUSED : INPUT_BORDER;
        graphics.fill(x, y, right, bottom, INPUT_BACKGROUND);
        // The inner fill leaves a 2-pixel ring of INPUT_BACKGROUND, and the 1-pixel border is
        // drawn over its outer edge.
        graphics.fill(x + 2, y + 2, right - 2, bottom - 2, INPUT_INNER);
        graphics.fill(x, y, right, y + 1, border);
        graphics.fill(x, bottom - 1, right, bottom, border);
        graphics.fill(x, y, x + 1, bottom, border);
        graphics.fill(right - 1, y, right, bottom, border);
    }
    static void drawButtonAccent(LegacyGuiGraphics graphics, AbstractWidget widget) {
        if (!widget.f_93624_) return;
        int x = EditorUiCompat.x(widget);
        int y = EditorUiCompat.y(widget);
        int right = x + widget.m_5711_();
        int bottom = y + widget.m_93694_();
        // The hover colour and the extra accent line below both depend on m_198029_.
        int edge = widget.m_198029_() ? BUTTON_HOVER : BUTTON_EDGE;
        graphics.fill(x, y, right, y + 1, edge);
        graphics.fill(x, bottom - 1, right, bottom, edge);
        graphics.fill(x, y, x + 1, bottom, edge);
        graphics.fill(right - 1, y, right, bottom, edge);
        if (widget.m_198029_()) {
            graphics.fill(x + 3, y + 2, right - 3, y + 3, 0x99FFC857);
        }
    }
    /**
     * Entry height is fixed at 20 pixels from top, so the frame only fits rows of that height.
     */
    static void drawEntryFrame(LegacyGuiGraphics graphics, int left, int top, int right, boolean selected) {
        int border = selected ? INPUT_FOCUSED : INPUT_BORDER;
        graphics.fill(left, top, right, top + 1, border);
        graphics.fill(left, top + 19, right, top + 20, border);
        graphics.fill(left, top, left + 1, top + 20, border);
        graphics.fill(right - 1, top, right, top + 20, border);
        // A faint 1-pixel line inside the top edge, tinted warmer when selected.
        graphics.fill(left + 2, top + 2, right - 2, top + 3,
                selected ? 0x665A4324 : 0x44353F49);
    }
}
