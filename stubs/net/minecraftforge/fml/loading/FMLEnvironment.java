// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment (host class, not the mod's).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    // Set by the launcher before the mod is constructed
    public static Dist dist = Dist.DEDICATED_SERVER;
}
