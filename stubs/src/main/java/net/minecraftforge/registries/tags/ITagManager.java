// Stand-in for Forge's ITagManager: the tags of a registry.
package net.minecraftforge.registries.tags;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

/**
 * A plain list here, where Forge returns an ITag.
 */
public interface ITagManager<V> {
    Stream<TagKey<V>> getTagNames();

    List<V> getTag(TagKey<V> tag);
}
