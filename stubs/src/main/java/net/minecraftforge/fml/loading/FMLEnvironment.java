// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: which distribution is running.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
