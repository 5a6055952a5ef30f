// Stand-in for Tinkers' Construct's IMaterial: a loaded material.
package slimeknights.tconstruct.library.materials.definition;

public interface IMaterial {
    MaterialId getIdentifier();
}
