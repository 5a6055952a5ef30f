/*
 * Manages one popup of suggestions for whichever bound edit box was last clicked. bind registers
 * an option supplier per box. click either picks a visible row and writes its value into that box,
 * or opens the popup for the box under the cursor by snapshotting its options. render then filters
 * the snapshot by the box's text, works out position and row count, and stores x, y, width and
 * rows. Later click and scroll calls use those stored values for hit testing. Escape, clicks or
 * scrolling outside the popup close it.
 */
package org.hp.tinkers_material_editor.client;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Searchable list of suggested values shown next to the focused bound edit box.
 */
final class SearchDropdown {
    /**
     * value is written into the box on selection, label is shown in the list when not blank, and
     * description is appended to the hover tooltip; the two-argument form leaves description
     * empty.
     */
    record Option(String value, String label, String description) {
        Option(String value, String label){this(value,label,"");}
    }

    /**
     * Insertion order decides which box wins in click when bounds overlap.
     */
    private final Map<EditBox,Supplier<List<Option>>> sources = new LinkedHashMap<>();
    /**
     * Text shown when a box's supplier returns no options; without one, such a box never opens a
     * popup.
     */
    private final Map<EditBox,Supplier<String>> emptyMessages = new LinkedHashMap<>();
    private EditBox active;
    private List<Option> choices = List.of();
    private List<Option> filtered = List.of();
    /**
     * Text the filter was last computed for; render refilters only when the box text differs.
     */
    private String lastText;
    private int offset, x, y, width, rows;

    void clear(){sources.clear(); emptyMessages.clear(); active = null;}
    void bind(EditBox box, Supplier<List<Option>> options){
        sources.put(box,options);
        if(box instanceof ThemedEditBox themed) themed.setChoices(options);
    }
    void emptyMessage(EditBox box, Supplier<String> message){emptyMessages.put(box,message);}

    boolean click(double mouseX,double mouseY,int button){
        if(button != 0) return false;
        // rows is 0 until the first render after opening, so this hit test cannot succeed before
        // the popup has been laid out.
        if(shown() && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + rows * 18){
            int row = offset + (int)((mouseY - y) / 18);
            if(row < filtered.size()){
                active.m_94144_(filtered.get(row).value);
                if(active instanceof ThemedEditBox themed) themed.finishChoice();
            }
            // A click inside the popup is consumed and closes it, even when it lands past the last
            // option.
            active = null;
            return true;
        }
        for(Map.Entry<EditBox,Supplier<List<Option>>> source : sources.entrySet()){
            EditBox box = source.getKey();
            if(box.f_93624_ && box.f_93623_ && box.m_5953_(mouseX,mouseY)){
                active = box;
                // Options are copied once on open, so supplier changes appear only after the popup
                // is opened again.
                choices = List.copyOf(source.getValue().get());
                if(choices.isEmpty() && !emptyMessages.containsKey(box)){active = null; return false;}
                filtered = choices;
                lastText = box.m_94155_();
                offset = 0;
                rows = 0;
                LogUtils.getLogger().debug("Dropdown opened: options={}, foregroundZ={}, underlyingTooltipsSuppressed=true", choices.size(), 500);
                // Returns false so the click still reaches the edit box itself.
                return false;
            }
        }
        // A click on anything else closes the popup without consuming the click.
        active = null; return false;
    }

    boolean scroll(double mouseX,double mouseY,double amount){
        // Scrolling outside the list closes it and lets the scroll pass on.
        if(!shown() || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + rows * 18){active = null; return false;}
        // Each wheel step moves one option; with 10 matches and 6 rows the offset stays within
        // 0..4.
        int maxOffset = Math.max(0, filtered.size() - rows);
        offset = Math.max(0, Math.min(maxOffset, offset - (int)Math.signum(amount)));
        return true;
    }

    boolean key(int keyCode){
        if(active != null && keyCode == GLFW.GLFW_KEY_ESCAPE){active = null; return true;}
        return false;
    }

    private boolean shown(){return active != null && active.f_93624_ && active.m_93696_();}

    boolean ownsTooltip(){return shown();}

    /**
     * The closing pose call and flush sit in finally so they run even if drawing throws; the 500
     * passed to the pose matches the foreground depth logged on open.
     */
    void render(LegacyGuiGraphics g,Font font,int screenWidth,int screenHeight,int mouseX,int mouseY){
        if(!shown()) return;
        g.flush();
        g.pose().m_85836_();
        g.pose().m_85837_(0, 0, 500);
        try{renderForeground(g,font,screenWidth,screenHeight,mouseX,mouseY);}
        finally{g.flush(); g.pose().m_85849_();}
    }

    private void renderForeground(LegacyGuiGraphics g,Font font,int screenWidth,int screenHeight,int mouseX,int mouseY){
        if(!shown()) return;
        String query = active.m_94155_();
        if(!Objects.equals(query, lastText)){
            filtered = choices.stream().filter(option -> SearchText.matches(query, option.value, option.label)).toList();
            lastText = query;
            offset = 0;
        }
        // At least 200 pixels or the box width, but never wider than the screen minus 12; x then
        // keeps a 6 pixel margin on both sides.
        width = Math.min(Math.max(active.m_5711_(), 200), screenWidth - 12);
        int activeX = EditorUiCompat.x(active), activeY = EditorUiCompat.y(active);
        x = Math.max(6, Math.min(activeX, screenWidth - width - 6));
        int below = screenHeight - 36 - activeY - active.m_93694_();
        int above = activeY - 26;
        // Opens below when there is room for three rows or at least as much room as above. With
        // screen height 240 and a 20 tall box at y 200, below is −16 and above is 174, so it opens
        // above; with 6 or more options that gives 6 rows and y = 200 − 108 − 2 = 90.
        boolean drawBelow = below >= 54 || below >= above;
        rows = Math.max(1, Math.min(6, Math.min(Math.max(1, filtered.size()), Math.max(18, drawBelow ? below : above) / 18)));
        y = drawBelow ? activeY + active.m_93694_() + 2 : activeY - rows * 18 - 2;
        g.fill(x - 1, y - 1, x + width + 1, y + rows * 18 + 1, 0xFFFFC857);
        g.fill(x, y, x + width, y + rows * 18, 0xFF111923);
        if(filtered.isEmpty()){
            // The box's own message appears only when it had no options at all; otherwise the
            // generic no-match hint is shown.
            String empty = choices.isEmpty() && emptyMessages.containsKey(active) ? emptyMessages.get(active).get() : "无匹配选项，可继续输入";
            g.drawString(font, empty, x + 4, y + 5, 0xFFBDBDBD);
            return;
        }
        // Re-clamped because rows may have shrunk since the offset was last set.
        offset = Math.min(offset, Math.max(0, filtered.size() - rows));
        Option hover = null;
        for(int row = 0; row < rows && offset + row < filtered.size(); row++){
            Option option = filtered.get(offset + row);
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y + row * 18 && mouseY < y + (row + 1) * 18;
            if(hovered) g.fill(x, y + row * 18, x + width, y + (row + 1) * 18, 0xFF354657);
            // Blank labels fall back to the value.
            String value = option.label.isBlank() ? option.value : option.label;
            g.drawString(font, font.m_92834_(value, width - 10), x + 4, y + row * 18 + 5, 0xFFFFFFFF);
            if(hovered) hover = option;
        }
        // The tooltip lists the label, the value and any description, wrapped to at most 300
        // pixels.
        if(hover != null) g.renderTooltip(font, font.m_92923_(Component.m_237113_(hover.label + "\n" + hover.value + (hover.description.isBlank() ? "" : "\n" + hover.description)), Math.min(300, screenWidth - 20)), mouseX, mouseY);
    }
}
