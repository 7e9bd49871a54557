// Stand-in for the game's ResourceKey: a typed id, here of a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
