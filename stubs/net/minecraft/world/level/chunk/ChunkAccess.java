// Stand-in for the game's ChunkAccess: the blocks of one chunk and where its block entities stand.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess {
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<BlockPos> blockEntities = new HashSet<>();

    public ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public Set<BlockPos> getBlockEntitiesPos() {
        return blockEntities;
    }

    public BlockState getBlockState(BlockPos pos) {
        // Positions are kept as given, while the game's chunk masks x and z into its own 16 by 16
        // columns.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        BlockPos key = pos.immutable();
        blocks.put(key, state);
        if (state.hasBlockEntity()) blockEntities.add(key);
        else blockEntities.remove(key);
    }
}
