// Stand-in for Minecraft's TooltipComponent: extra tooltip content (type only).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
