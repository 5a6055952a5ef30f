// Stand-in for Minecraft's ClientLevel: the client's world, here only its recipes.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;

public class ClientLevel {
    private final RecipeManager recipes;

    public ClientLevel(RecipeManager recipes) {
        this.recipes = recipes;
    }

    public RecipeManager m_7465_() {
        return recipes;
    }
}
