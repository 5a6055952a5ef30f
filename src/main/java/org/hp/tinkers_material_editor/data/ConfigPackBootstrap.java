/*
 * Registers a generated pack whenever server data or client resource packs are being discovered,
 * and places it at the top position. The pack reads the editor config through ConfigPackResources,
 * built for the event's pack type. The client-resource pack gets an "_assets" suffix so that its
 * id differs from the data pack's.
 */
package org.hp.tinkers_material_editor.data;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.tinkers_material_editor.Tinkers_material_editor;

@Mod.EventBusSubscriber(modid = Tinkers_material_editor.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ConfigPackBootstrap {
    private static final String PACK_ID = "tinkers_material_editor:config";

    private ConfigPackBootstrap() {
    }

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Pack types other than these two get no generated pack.
        if (event.getPackType() != PackType.SERVER_DATA && event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }

        event.addRepositorySource((packConsumer, packConstructor) -> {
            Pack pack = Pack.m_10430_(
                    PACK_ID + (event.getPackType() == PackType.CLIENT_RESOURCES ? "_assets" : ""),
                    true,
                    () -> new ConfigPackResources(PACK_ID, event.getPackType()),
                    packConstructor,
                    Pack.Position.TOP,
                    PackSource.f_10528_);
            // A null pack is not passed to the consumer.
            if (pack != null) {
                packConsumer.accept(pack);
            }
        });
    }
}
