// Stand-in for Tinkers' Construct's MaterialVariant: the material a recipe gives.
package slimeknights.tconstruct.library.materials.definition;

public record MaterialVariant(MaterialVariantId getVariant) {
}
