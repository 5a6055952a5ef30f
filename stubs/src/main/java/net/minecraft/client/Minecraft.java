// Stand-in for Minecraft's Minecraft: the client, holding what the host sets.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Font f_91062_ = new Font();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public int guiWidth = 640;
    public int guiHeight = 480;
    private ResourceManager resourceManager;
    private IntegratedServer server;
    private final ItemRenderer itemRenderer = new ItemRenderer();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** getSingleplayerServer: null on a multiplayer client. */
    public IntegratedServer m_91092_() {
        return server;
    }

    public void setServer(IntegratedServer server) {
        this.server = server;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** setScreen: null closes the open one. */
    public void m_91152_(Screen screen) {
        // Unlike Minecraft, the old screen gets no removed call, and closing with no level open
        // brings up no title screen.
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }
}
