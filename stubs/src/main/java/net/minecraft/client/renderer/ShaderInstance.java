// Stand-in for Minecraft's ShaderInstance: a GL shader, of which this stand-in has none.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
