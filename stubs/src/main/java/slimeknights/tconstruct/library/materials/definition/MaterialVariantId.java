// Stand-in for Tinkers' Construct's MaterialVariantId: a material id, optionally with "#variant".
package slimeknights.tconstruct.library.materials.definition;

public interface MaterialVariantId {
    MaterialId getId();

    String getVariant();

    static MaterialVariantId tryParse(String text) {
        int hash = text.indexOf('#');
        MaterialId id = MaterialId.tryParse(hash < 0 ? text : text.substring(0, hash));
        if (id == null) return null;
        if (hash < 0) return id;
        String variant = text.substring(hash + 1);
        return new MaterialVariantId() {
            @Override
            public MaterialId getId() {
                return id;
            }

            @Override
            public String getVariant() {
                return variant;
            }
        };
    }

    default boolean sameVariant(MaterialVariantId other) {
        return getId().equals(other.getId()) && getVariant().equals(other.getVariant());
    }
}
