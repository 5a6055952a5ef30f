// Stand-in for Minecraft's GuiComponent: GUI drawing helpers. Not a renderer: they draw through Java2D
// only when the host has set a target, and otherwise do nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.network.chat.Component;

public abstract class GuiComponent {
    private static Graphics2D target;
    private static final Deque<Shape> CLIPS = new ArrayDeque<>();

    /** Set by the host for one frame, null after it. */
    public static void setTarget(Graphics2D graphics) {
        target = graphics;
        CLIPS.clear();
    }

    static Graphics2D target() {
        return target;
    }

    static Color color(int argb) {
        return new Color(argb, true);
    }

    /** fill: argb colour, alpha as given. */
    public static void m_93172_(PoseStack pose, int left, int top, int right, int bottom, int color) {
        if (target == null) return;
        // Only the pose's offset applies; Minecraft's fill uses the pose's whole matrix, scale
        // included.
        int x = (int) pose.x();
        int y = (int) pose.y();
        target.setColor(color(color));
        target.fillRect(Math.min(left, right) + x, Math.min(top, bottom) + y, Math.abs(right - left), Math.abs(bottom - top));
    }

    /** drawCenteredString */
    public static void m_93215_(PoseStack pose, Font font, Component text, int x, int y, int color) {
        // Drawn without the shadow Minecraft's drawCenteredString adds.
        font.m_92889_(pose, text, x - font.m_92895_(text.getString()) / 2, y, color);
    }

    public static void m_93208_(PoseStack pose, Font font, String text, int x, int y, int color) {
        font.m_92883_(pose, text, x - font.m_92895_(text) / 2, y, color);
    }

    /** enableScissor: later drawing stays inside the box until disableScissor. */
    public static void m_239260_(int left, int top, int right, int bottom) {
        if (target == null) return;
        CLIPS.push(target.getClip() == null ? new java.awt.Rectangle(-100000, -100000, 200000, 200000) : target.getClip());
        target.clipRect(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    /** disableScissor */
    public static void m_240060_() {
        if (target == null || CLIPS.isEmpty()) return;
        target.setClip(CLIPS.pop());
    }

    /** blit: this stand-in has no textures, so the area is drawn as a plain grey box. */
    public void m_93228_(PoseStack pose, int x, int y, int u, int v, int width, int height) {
        m_93172_(pose, x, y, x + width, y + height, 0xFF6F6F6F);
    }
}
