/*
 * Forge mod entry class registered under MODID; its empty constructor sets up nothing at load.
 */
package org.hp.tinkers_material_editor;

import net.minecraftforge.fml.common.Mod;

@Mod(Tinkers_material_editor.MODID)
public final class Tinkers_material_editor
{
    public static final String MODID = "tinkers_material_editor";

    public Tinkers_material_editor()
    {
    }
}
