// Stand-in for NeoForge's Tags: the common block tag the mod reads.
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        public static final TagKey<Block> ENDERMAN_PLACE_ON_BLACKLIST =
                BlockTags.create(ResourceLocation.fromNamespaceAndPath("c", "enderman_place_on_blacklist"));
    }
}
