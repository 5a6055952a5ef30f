// Stand-in for Minecraft's IntegratedServer: the singleplayer server.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(ResourceManager resources) {
        super(resources);
    }
}
