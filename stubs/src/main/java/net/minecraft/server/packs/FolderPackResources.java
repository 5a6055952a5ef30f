// Stand-in for Minecraft's FolderPackResources: a pack read from a folder on disk.
package net.minecraft.server.packs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class FolderPackResources extends AbstractPackResources {
    public FolderPackResources(File folder) {
        super(folder);
    }

    @Override
    protected InputStream m_5541_(String path) throws IOException {
        Path file = f_10203_.toPath().resolve(path);
        // A missing file gives null here, where Minecraft's folder pack throws a not-found
        // IOException; ResourceManager turns that null into an IOException when the resource is
        // opened.
        return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
    }

    @Override
    protected boolean m_6105_(String path) {
        return Files.isRegularFile(f_10203_.toPath().resolve(path));
    }

    @Override
    public Collection<ResourceLocation> m_214146_(PackType type, String namespace, String prefix, Predicate<ResourceLocation> filter) {
        Path namespaceRoot = f_10203_.toPath().resolve(type.m_10305_()).resolve(namespace);
        Path folder = namespaceRoot.resolve(prefix);
        if (!Files.isDirectory(folder)) return List.of();
        try (Stream<Path> files = Files.walk(folder)) {
            return files.filter(Files::isRegularFile)
                    .map(file -> ResourceLocation.m_135820_(namespace + ":" + namespaceRoot.relativize(file).toString().replace(File.separatorChar, '/')))
                    .filter(location -> location != null && filter.test(location))
                    .collect(Collectors.toCollection(TreeSet::new));
        } catch (IOException exception) {
            return List.of();
        }
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        File[] folders = new File(f_10203_, type.m_10305_()).listFiles(File::isDirectory);
        Set<String> namespaces = new TreeSet<>();
        if (folders != null) for (File folder : folders) namespaces.add(folder.getName());
        return namespaces;
    }

    @Override
    public void close() {
    }
}
