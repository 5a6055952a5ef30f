// Stand-in for Minecraft's Tier: a mining tier (type only).
package net.minecraft.world.item;

public interface Tier {
}
