// Stand-in for Minecraft's RecipeType; here it also reads its recipes from JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import java.util.function.Function;

public class RecipeType<T> {
    private final String id;
    private final Function<JsonObject, T> reader;

    public RecipeType(String id, Function<JsonObject, T> reader) {
        this.id = id;
        this.reader = reader;
    }

    public String id() {
        return id;
    }

    public T read(JsonObject json) {
        return reader.apply(json);
    }
}
