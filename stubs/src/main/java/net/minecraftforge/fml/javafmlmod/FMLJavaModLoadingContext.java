// Stand-in for Forge's FMLJavaModLoadingContext: handed to a mod's constructor by the loader.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
