// Stand-in for Minecraft's AbstractPackResources: a pack whose files are read by their path.
package net.minecraft.server.packs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractPackResources implements PackResources {
    protected final File f_10203_;

    protected AbstractPackResources(File file) {
        this.f_10203_ = file;
    }

    static String path(PackType type, ResourceLocation location) {
        return type.m_10305_() + "/" + location.m_135827_() + "/" + location.m_135815_();
    }

    @Override
    public InputStream m_8031_(PackType type, ResourceLocation location) throws IOException {
        return m_5541_(path(type, location));
    }

    @Override
    public boolean m_7211_(PackType type, ResourceLocation location) {
        return m_6105_(path(type, location));
    }

    protected abstract InputStream m_5541_(String path) throws IOException;

    protected abstract boolean m_6105_(String path);
}
