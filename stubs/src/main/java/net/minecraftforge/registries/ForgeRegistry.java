// Stand-in for Forge's registry: ids to values, and value tags, as the host fills them.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITagManager;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();
    private final Map<TagKey<V>, List<V>> tags = new TreeMap<>((a, b) -> a.f_203868_().compareTo(b.f_203868_()));

    public void register(ResourceLocation id, V value) {
        values.put(id, value);
        keys.put(value, id);
    }

    public void addTag(ResourceLocation tag, List<V> members) {
        tags.put(new TagKey<>(tag), List.copyOf(members));
    }

    public Set<ResourceLocation> getKeys() {
        return Set.copyOf(values.keySet());
    }

    public V getValue(ResourceLocation id) {
        return values.get(id);
    }

    public Collection<V> getValues() {
        return List.copyOf(values.values());
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return values.containsKey(id);
    }

    public ITagManager<V> tags() {
        return new ITagManager<>() {
            @Override
            public Stream<TagKey<V>> getTagNames() {
                return List.copyOf(tags.keySet()).stream();
            }

            @Override
            public List<V> getTag(TagKey<V> tag) {
                // Forge's tag manager returns an ITag here, not a List; an unknown tag gives an
                // empty list in this stub.
                return tags.getOrDefault(tag, List.of());
            }
        };
    }
}
