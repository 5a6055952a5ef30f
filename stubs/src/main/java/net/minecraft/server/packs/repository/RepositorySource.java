// Stand-in for Minecraft's RepositorySource: offers packs to the game's pack repository.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    void m_7686_(Consumer<Pack> packs, Pack.PackConstructor constructor);
}
