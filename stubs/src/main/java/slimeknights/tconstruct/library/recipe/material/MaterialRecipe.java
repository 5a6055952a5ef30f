// Stand-in for Tinkers' Construct's MaterialRecipe: an item (or tag) that gives a material.
package slimeknights.tconstruct.library.recipe.material;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.tconstruct.library.materials.definition.MaterialVariant;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;

public class MaterialRecipe {
    private final MaterialVariant material;
    private final List<Item> items;

    /**
     * Reads only a single item or tag ingredient and no value or needed counts in this stub, while
     * Tinkers' Construct parses a full Ingredient.
     */
    public MaterialRecipe(JsonObject json) {
        MaterialVariantId id = MaterialVariantId.tryParse(json.get("material").getAsString());
        if (id == null) throw new IllegalArgumentException("Invalid material " + json.get("material"));
        this.material = new MaterialVariant(id);
        JsonObject ingredient = json.getAsJsonObject("ingredient");
        if (ingredient.has("tag")) {
            items = ForgeRegistries.ITEMS.tags().getTag(new TagKey<>(new ResourceLocation(ingredient.get("tag").getAsString())));
        } else {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ingredient.get("item").getAsString()));
            items = item == null ? List.of() : List.of(item);
        }
    }

    public MaterialVariant getMaterial() {
        return material;
    }

    /** The ingredient's item, or every item of its tag. */
    public List<ItemStack> getDisplayItems() {
        return items.stream().map(ItemStack::new).toList();
    }
}
