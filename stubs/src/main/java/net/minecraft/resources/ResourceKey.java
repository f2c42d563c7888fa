// Stand-in for Minecraft's ResourceKey: the typed name of a registry entry, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
    public static <T> ResourceKey<T> of(String path) {
        return new ResourceKey<>(Identifier.withDefaultNamespace(path));
    }
}
