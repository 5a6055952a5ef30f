// Stand-in for Minecraft's RenderSystem: GL state; this stand-in draws through Java2D, so it keeps none.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void m_157427_(Supplier<ShaderInstance> shader) {
    }

    public static void m_157456_(int unit, ResourceLocation texture) {
    }

    public static void m_157429_(float red, float green, float blue, float alpha) {
    }

    public static void m_69478_() {
    }

    public static void m_69453_() {
    }

    public static void m_69482_() {
    }
}
