// Stand-in for the game's FluidTags: the two fluid tags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    public static final TagKey<Fluid> WATER = new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "water"));
    public static final TagKey<Fluid> LAVA = new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "lava"));
}
