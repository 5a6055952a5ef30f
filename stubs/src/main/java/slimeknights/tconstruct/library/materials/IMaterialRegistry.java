// Stand-in for Tinkers' Construct's IMaterialRegistry: the loaded materials and stat types.
package slimeknights.tconstruct.library.materials;

import java.util.Collection;
import java.util.Optional;

import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

public interface IMaterialRegistry {
    Collection<IMaterial> getAllMaterials();

    Collection<MaterialStatsId> getAllStatTypeIds();

    <T extends IMaterialStats> MaterialStatType<T> getStatType(MaterialStatsId id);

    <T extends IMaterialStats> Optional<T> getMaterialStats(MaterialId material, MaterialStatsId type);
}
