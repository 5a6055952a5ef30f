// Stand-in for Tinkers' Construct's MaterialVariantId: a material id (no variants in this stand-in).
package slimeknights.tconstruct.library.materials.definition;

public interface MaterialVariantId {
    MaterialId getId();

    String getVariant();

    static MaterialVariantId tryParse(String text) {
        // A "#variant" suffix gives null here, where Tinkers' Construct parses it.
        return MaterialId.tryParse(text);
    }

    default boolean sameVariant(MaterialVariantId other) {
        return getId().equals(other.getId()) && getVariant().equals(other.getVariant());
    }
}
