// Stand-in for Minecraft's GameRenderer: shader lookup, of which this stand-in has none.
package net.minecraft.client.renderer;

public class GameRenderer {
    /** getPositionTexShader: no shaders in this stand-in. */
    public static ShaderInstance m_172817_() {
        return null;
    }
}
