// Stand-in for Minecraft's ResourceManager: the files of an ordered list of packs of one type.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/**
 * This is a concrete class here; in the game ResourceManager is an interface.
 */
public class ResourceManager {
    private final PackType type;
    /** Lowest priority first. */
    private final List<PackResources> packs;

    public ResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    private Resource resource(PackResources pack, ResourceLocation location) {
        return new Resource(() -> {
            InputStream stream = pack.m_8031_(type, location);
            if (stream == null) throw new IOException("Missing resource " + location);
            return stream;
        });
    }

    /** getResource: the top-most pack's copy. */
    public Optional<Resource> m_213713_(ResourceLocation location) {
        for (int index = packs.size() - 1; index >= 0; index--) {
            if (packs.get(index).m_7211_(type, location)) return Optional.of(resource(packs.get(index), location));
        }
        return Optional.empty();
    }

    /** getResourceStack: every pack's copy, lowest priority first. */
    public List<Resource> m_213829_(ResourceLocation location) {
        List<Resource> result = new ArrayList<>();
        for (PackResources pack : packs) {
            if (pack.m_7211_(type, location)) result.add(resource(pack, location));
        }
        return result;
    }

    /** listResources: every file under a folder, in all namespaces, the top-most copy of each. */
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> result = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.m_5698_(type)) {
                for (ResourceLocation location : pack.m_214146_(type, namespace, folder, filter)) {
                    result.put(location, resource(pack, location));
                }
            }
        }
        return result;
    }
}
