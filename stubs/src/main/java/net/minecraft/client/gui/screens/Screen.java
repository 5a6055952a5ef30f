// Stand-in for Minecraft's Screen: a GUI page with widgets, focus, input and tooltips.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public abstract class Screen extends GuiComponent {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height): called by setScreen and on resize. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        renderables.clear();
        m_7522_(null);
        m_7856_();
    }

    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener widget) {
        renderables.remove(widget);
        children.remove(widget);
        if (focused == widget) m_7522_(null);
    }

    public List<? extends GuiEventListener> m_6702_() {
        return Collections.unmodifiableList(children);
    }

    /** setFocused: the previous child loses focus. */
    public void m_7522_(GuiEventListener listener) {
        if (focused instanceof AbstractWidget widget) widget.m_93692_(false);
        focused = listener;
        if (listener instanceof AbstractWidget widget) widget.m_93692_(true);
    }

    /** mouseClicked: the first child that takes the click becomes focused. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                return true;
            }
        }
        // Unlike Minecraft, a click that no child takes clears the focus.
        m_7522_(null);
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(children)) {
            // Minecraft offers the scroll only to the first child under the mouse; this stub tries
            // each hovered child in turn.
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    /** keyPressed: Escape closes, other keys go to the focused child. */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Unlike Minecraft, Escape closes with no shouldCloseOnEsc check, and Tab never moves
        // focus.
        if (key == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    public boolean m_5534_(char character, int modifiers) {
        return focused != null && focused.m_5534_(character, modifiers);
    }

    /** render: draws every renderable widget. */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(renderables)) widget.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    public void m_7333_(PoseStack pose) {
        m_93172_(pose, 0, 0, f_96543_, f_96544_, 0xFF101018);
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_96602_(PoseStack pose, Component text, int mouseX, int mouseY) {
        renderTooltip(pose, List.of(FormattedCharSequence.of(text.getString())), mouseX, mouseY, f_96547_);
    }

    public void renderTooltip(PoseStack pose, List<Component> lines, Optional<TooltipComponent> component, int mouseX, int mouseY, Font font) {
        renderTooltip(pose, lines.stream().map(line -> FormattedCharSequence.of(line.getString())).toList(), mouseX, mouseY, font);
    }

    public void renderTooltip(PoseStack pose, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY, Font font) {
        if (lines.isEmpty()) return;
        int width = lines.stream().mapToInt(line -> font.m_92895_(line.text())).max().orElse(0);
        int height = lines.size() * 10 - 2;
        // Minecraft flips a tooltip that would pass the right edge to the left of the mouse; this
        // stub pulls it back inside instead.
        int x = Math.min(mouseX + 12, f_96543_ - width - 4);
        int y = Math.max(4, Math.min(mouseY - 12, f_96544_ - height - 4));
        m_93172_(pose, x - 3, y - 3, x + width + 3, y + height + 3, 0xF0100010);
        m_93172_(pose, x - 3, y - 3, x + width + 3, y - 2, 0xFF5000FF);
        for (int index = 0; index < lines.size(); index++) font.m_92877_(pose, lines.get(index), x, y + index * 10, 0xFFFFFF);
    }
}
