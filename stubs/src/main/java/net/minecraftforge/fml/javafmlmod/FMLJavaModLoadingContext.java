// Stand-in for Forge's FMLJavaModLoadingContext: handed to a mod's constructor by the loader.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
    private final String modId;

    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}
