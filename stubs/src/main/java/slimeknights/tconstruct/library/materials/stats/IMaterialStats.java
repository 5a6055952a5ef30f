// Stand-in for Tinkers' Construct's IMaterialStats: one stat type's values for a material.
package slimeknights.tconstruct.library.materials.stats;

public interface IMaterialStats {
}
