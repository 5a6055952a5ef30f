// Stand-in for Minecraft's PackResources: one pack's files.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface PackResources extends AutoCloseable {
    InputStream m_8031_(PackType type, ResourceLocation location) throws IOException;

    boolean m_7211_(PackType type, ResourceLocation location);

    Collection<ResourceLocation> m_214146_(PackType type, String namespace, String prefix, Predicate<ResourceLocation> filter);

    Set<String> m_5698_(PackType type);

    @Override
    void close();
}
