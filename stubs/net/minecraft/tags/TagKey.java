// Stand-in for the game's TagKey: names a tag; block tags are read by BlockState.is.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
