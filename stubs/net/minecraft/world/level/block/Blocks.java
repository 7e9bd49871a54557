// Stand-in for the game's Blocks: the few blocks runs use, with vanilla values.
package net.minecraft.world.level.block;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.FluidState;

/**
 * Only eight plain Block instances stand here, unlike the game's Blocks, which holds every block,
 * many as subclasses such as ChestBlock or LiquidBlock.
 */
public class Blocks {
    public static final Block AIR = new Block("minecraft:air", 0, 0, false, false, false, FluidState.EMPTY);
    public static final Block STONE = new Block("minecraft:stone", 1.5f, 6, true, true, false, FluidState.EMPTY);
    public static final Block BEDROCK = new Block("minecraft:bedrock", -1, 3600000, true, true, false, FluidState.EMPTY);
    public static final Block CHEST = new Block("minecraft:chest", 2.5f, 2.5f, true, false, true, FluidState.EMPTY);
    public static final Block ENDER_CHEST = new Block("minecraft:ender_chest", 22.5f, 600, true, false, true, FluidState.EMPTY);
    public static final Block REDSTONE_WIRE = new Block("minecraft:redstone_wire", 0, 0, false, false, false, FluidState.EMPTY);
    public static final Block WATER = new Block("minecraft:water", 100, 100, false, false, false, new FluidState(FluidTags.WATER));
    public static final Block LAVA = new Block("minecraft:lava", 100, 100, false, false, false, new FluidState(FluidTags.LAVA));
}
