package org.hp.tinkers_material_editor.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.tinkers_material_editor.Tinkers_material_editor;

/**
 * Registered only on the client and on the Forge bus, where client ticks are fired.
 */
@Mod.EventBusSubscriber(modid = Tinkers_material_editor.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientForgeEvents
{
    private ClientForgeEvents()
    {
    }

    /**
     * Opens the editor for each press of OPEN_EDITOR while no other screen is open.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Client ticks fire in both phases; without this check a key press could be handled twice
        // in one tick.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // f_91080_ is tested first, so once the editor is set the loop stops without calling
        // m_90859_ again, and at most one editor opens per tick.
        while (minecraft.f_91080_ == null && ClientModEvents.OPEN_EDITOR.m_90859_())
        {
            // The loop condition makes f_91080_ null here, so the editor is always given null.
            minecraft.m_91152_(new MaterialEditorScreen(minecraft.f_91080_));
        }
    }
}
