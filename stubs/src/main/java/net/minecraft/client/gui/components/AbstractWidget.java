// Stand-in for Minecraft's AbstractWidget: a positioned, clickable GUI element drawn as a plain box.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractWidget extends GuiComponent implements GuiEventListener {
    public static final ResourceLocation f_93617_ = new ResourceLocation("textures/gui/widgets.png");
    public int f_93620_;
    public int f_93621_;
    protected int f_93618_;
    protected int f_93619_;
    protected float f_93625_ = 1.0F;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    protected boolean f_93622_;
    private boolean focused;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public void m_93674_(int width) {
        this.f_93618_ = width;
    }

    public boolean m_93696_() {
        return focused;
    }

    /** setFocused */
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    public boolean m_198029_() {
        return f_93622_ || focused;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_
                && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public Component m_6035_() {
        return message;
    }

    public int getFGColor() {
        return f_93623_ ? 0xFFFFFF : 0xA0A0A0;
    }

    /** render */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
        m_6303_(pose, mouseX, mouseY, partialTick);
    }

    /** renderButton: the plain look, a filled box with its text. */
    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // Unlike Minecraft, which draws the button from the widgets texture, this stub fills a
        // black frame and a flat box whose shade getYImage picks.
        int[] fills = { 0xFF2C2C2C, 0xFF5A5A5A, 0xFF7A7AA8 };
        m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, 0xFF000000);
        m_93172_(pose, f_93620_ + 1, f_93621_ + 1, f_93620_ + f_93618_ - 1, f_93621_ + f_93619_ - 1, fills[m_7202_(m_198029_())]);
        m_93215_(pose, Minecraft.m_91087_().f_91062_, message, f_93620_ + f_93618_ / 2, f_93621_ + (f_93619_ - 8) / 2,
                getFGColor() | (int) Math.ceil(f_93625_ * 255.0F) << 24);
    }

    /** getYImage: 0 inactive, 1 normal, 2 hovered. */
    protected int m_7202_(boolean hovered) {
        return !f_93623_ ? 0 : hovered ? 2 : 1;
    }

    /** renderToolTip: none by default. */
    public void m_7428_(PoseStack pose, int mouseX, int mouseY) {
    }

    /** onClick: nothing by default. */
    public void m_5716_(double mouseX, double mouseY) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        // Unlike Minecraft, no click sound is played before onClick.
        m_5716_(mouseX, mouseY);
        return true;
    }
}
