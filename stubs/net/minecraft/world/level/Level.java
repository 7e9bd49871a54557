// Stand-in for the game's Level: blocks in chunks, entities, game time and rules; a client level when asked.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class Level {
    private static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Integer> destroyProgress = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    private long gameTime;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public long getGameTime() {
        return gameTime;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        // An unseen column is made empty on request, so hasChunkAt turns true after any getChunk
        // or setBlock there; the game loads or generates chunks instead.
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), ChunkAccess::new);
    }

    public ChunkAccess getChunk(BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        return getChunk(chunk.x, chunk.z);
    }

    public boolean hasChunkAt(BlockPos pos) {
        return chunks.containsKey(new ChunkPos(pos));
    }

    public BlockState getBlockState(BlockPos pos) {
        ChunkAccess chunk = chunks.get(new ChunkPos(pos));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and any height is accepted; the game refuses positions outside the
        // build height and sends updates as the flags ask.
        getChunk(pos).setBlockState(pos, state);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air; the game leaves the block's fluid behind, so a waterlogged block
        // becomes water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        return destroyBlock(pos, dropBlock, breaker, 512);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        removeBlock(pos, false);
        if (dropBlock) {
            addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(state.getBlock())));
        }
        return true;
    }

    /** Stages 0 to 9 show cracks; any other value clears them. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        if (progress >= 0 && progress < 10) destroyProgress.put(pos.immutable(), progress);
        else destroyProgress.remove(pos);
    }

    /** The crack stage a client would draw at pos, or -1: what a run reads instead of a screen. */
    public int getDestroyProgress(BlockPos pos) {
        return destroyProgress.getOrDefault(pos, -1);
    }

    /** One above the highest non-air block of the column, or the bottom of the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinBuildHeight();
    }

    public Player getNearestPlayer(Entity from, double distance) {
        Player nearest = null;
        // A negative distance still limits by its square here, while the game treats it as no
        // limit.
        double best = distance * distance;
        for (Entity e : entities) {
            if (!(e instanceof Player player) || !player.isAlive()) continue;
            double distance2 = from.distanceToSqr(player);
            if (distance2 <= best) {
                best = distance2;
                nearest = player;
            }
        }
        return nearest;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        }
        return found;
    }

    /**
     * Nothing is notified here, unlike the game.
     */
    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    /** Posts the join event; the entity enters the level unless a listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** One game tick: time moves on, then every entity still in the level ticks. */
    public void tick() {
        gameTime++;
        entities.removeIf(Entity::isRemoved);
        for (Entity e : List.copyOf(entities)) {
            if (!e.isRemoved()) e.tick();
        }
    }
}
