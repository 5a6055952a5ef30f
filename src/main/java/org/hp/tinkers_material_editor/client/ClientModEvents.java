/*
 * Registers the editor's open key with the game on the mod event bus, and only on the physical
 * client, so dedicated servers never load the key class. OPEN_EDITOR is created once when the
 * class loads, and the same instance is handed to the registration event; other client code can
 * then read it.
 */
package org.hp.tinkers_material_editor.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.tinkers_material_editor.Tinkers_material_editor;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = Tinkers_material_editor.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents
{
    // Default key: M
    public static final KeyMapping OPEN_EDITOR = new KeyMapping(
            "key.tinkers_material_editor.open_editor",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_M,
            "key.categories.tinkers_material_editor");

    private ClientModEvents()
    {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event)
    {
        // The mapping must be registered here during the mod-bus event; a KeyMapping that is only
        // constructed is not listed in the controls screen.
        event.register(OPEN_EDITOR);
    }
}
