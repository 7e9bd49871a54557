// Stand-in for the game's Block: a block type with the vanilla values the mod reads.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    public static final int UPDATE_ALL = 3;

    public final String id;
    public final float destroySpeed;
    public final float explosionResistance;
    public final boolean blocksMotion;
    public final boolean fullCube;
    public final boolean hasBlockEntity;
    public final FluidState fluid;
    private final BlockState defaultState = new BlockState(this);

    public Block(String id, float destroySpeed, float explosionResistance, boolean blocksMotion, boolean fullCube,
                 boolean hasBlockEntity, FluidState fluid) {
        this.id = id;
        this.destroySpeed = destroySpeed;
        this.explosionResistance = explosionResistance;
        this.blocksMotion = blocksMotion;
        this.fullCube = fullCube;
        this.hasBlockEntity = hasBlockEntity;
        this.fluid = fluid;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The stood-in blocks have no connecting shapes, so the state stays as it is. */
    public static BlockState updateFromNeighbourShapes(BlockState state, Level level, BlockPos pos) {
        return state;
    }

    @Override
    public String toString() {
        return id;
    }
}
