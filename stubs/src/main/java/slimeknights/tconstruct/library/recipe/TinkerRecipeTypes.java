// Stand-in for Tinkers' Construct's TinkerRecipeTypes: the material recipe type.
package slimeknights.tconstruct.library.recipe;

import java.util.function.Supplier;

import net.minecraft.world.item.crafting.RecipeType;

import slimeknights.tconstruct.library.recipe.material.MaterialRecipe;

public final class TinkerRecipeTypes {
    private static final RecipeType<MaterialRecipe> MATERIAL_TYPE = new RecipeType<>("tconstruct:material", MaterialRecipe::new);
    /**
     * A plain Supplier in this stub, while Tinkers' Construct holds a RegistryObject.
     */
    public static final Supplier<RecipeType<MaterialRecipe>> MATERIAL = () -> MATERIAL_TYPE;

    private TinkerRecipeTypes() {
    }
}
