// Stand-in for Minecraft's Pack: a pack in the repository, opened when asked.
package net.minecraft.server.packs.repository;

import java.util.function.Supplier;

import net.minecraft.server.packs.PackResources;

public class Pack {
    private final Supplier<PackResources> supplier;
    private final Position position;

    /**
     * Ignores the id, required flag and source, which the game's Pack keeps.
     */
    public Pack(String id, boolean required, Supplier<PackResources> supplier, Position position, PackSource source) {
        this.supplier = supplier;
        this.position = position;
    }

    /** create: hands the pack to the constructor, which may refuse it with null. */
    public static Pack m_10430_(String id, boolean required, Supplier<PackResources> supplier, PackConstructor constructor,
                                Position position, PackSource source) {
        return constructor.create(id, required, supplier, position, source);
    }

    public Position getPosition() {
        return position;
    }

    /** open */
    public PackResources open() {
        return supplier.get();
    }

    public enum Position {
        TOP,
        BOTTOM
    }

    @FunctionalInterface
    public interface PackConstructor {
        Pack create(String id, boolean required, Supplier<PackResources> supplier, Position position, PackSource source);
    }
}
