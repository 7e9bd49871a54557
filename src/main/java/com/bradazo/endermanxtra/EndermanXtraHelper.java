/*
 * Static helpers for enderman behaviours: they classify blocks and entities as targets, scan the
 * world for valuable blocks, fluids and standing spots, teleport an enderman in several ways, and
 * pick up, place or drop its carried block. Block value rests on two rules used throughout:
 * membership in VALUABLE_BLOCKS, or having a block entity whose explosion resistance is below
 * HIGH_VALUE_MAX_RESISTANCE. Search methods return null when nothing matches within their bounds
 * or check budgets. Teleport methods return whether some call to randomTeleport succeeded.
 * Placement and griefing checks go through NeoForge event hooks.
 */
package com.bradazo.endermanxtra;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;

public final class EndermanXtraHelper {
    /**
     * Tag under the mod's namespace; a tagged block counts as high value whatever its resistance,
     * as long as it is not air and holds no fluid.
     */
    public static final TagKey<Block> VALUABLE_BLOCKS = BlockTags.create(
            ResourceLocation.fromNamespaceAndPath(EndermanXtra.MODID, "valuable_blocks"));
    /**
     * Block entities count as high value only below this resistance, e.g. 2.5 qualifies while 1200
     * does not; the block entity searches below apply the same cap.
     */
    private static final float HIGH_VALUE_MAX_RESISTANCE = 30.0f;

    private EndermanXtraHelper() {}

    /**
     * Order matters: air and any block holding a fluid (including waterlogged tagged blocks) are
     * rejected before the tag check, and the tag wins before the block entity and resistance rule;
     * resistance is queried with a null explosion.
     */
    public static boolean isHighValueBlock(Level level, BlockPos pos, BlockState state) {
        if (state.isAir() || !state.getFluidState().isEmpty())
            return false;
        if (state.is(VALUABLE_BLOCKS))
            return true;
        return state.hasBlockEntity()
                && state.getExplosionResistance(level, pos, null) < HIGH_VALUE_MAX_RESISTANCE;
    }

    public static boolean isHighValueBlock(Level level, BlockPos pos) {
        return isHighValueBlock(level, pos, level.getBlockState(pos));
    }

    /**
     * A negative destroy speed marks an unbreakable block, so only non-air blocks with speed zero
     * or more pass.
     */
    public static boolean isBreakable(BlockState state, Level level, BlockPos pos) {
        return !state.isAir() && state.getDestroySpeed(level, pos) >= 0.0f;
    }

    /**
     * Scans square rings of growing radius r from 1, never the center column itself, testing dy
     * from -dyRange to dyRange in each ring column. Every position counts toward maxChecks, loaded
     * or not. Ring r has 8r columns, so with dyRange 2 and 8192 checks rings 1 to 19 (7600 checks)
     * are covered fully and ring 20 only in part before null is returned.
     */
    public static BlockPos findNearestBlock(Level level, BlockPos center, int radius, int dyRange, int maxChecks,
                                            BiPredicate<BlockState, BlockPos> predicate) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int checks = 0;
        for (int r = 1; r <= radius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Skips interior cells, which earlier rings already covered, so only the
                    // ring's perimeter is tested.
                    if (Math.abs(dx) != r && Math.abs(dz) != r)
                        continue;
                    for (int dy = -dyRange; dy <= dyRange; dy++) {
                        if (++checks > maxChecks)
                            return null;
                        cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                        // The predicate gets an immutable copy because the cursor is reused;
                        // positions in unloaded chunks are skipped but still used up a check.
                        if (level.hasChunkAt(cursor) && predicate.test(level.getBlockState(cursor), cursor.immutable()))
                            return cursor.immutable();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Block entity targets in the surrounding chunks win over the nearest tagged block, even when
     * a tagged block is closer.
     */
    public static BlockPos findValuableBlock(Level level, BlockPos center, int radius) {
        BlockPos blockEntityTarget = findNearestBlockEntityTarget(level, center, radius);
        if (blockEntityTarget != null)
            return blockEntityTarget;
        return findNearestBlock(level, center, radius, 2, 8192,
                (state, pos) -> state.is(VALUABLE_BLOCKS) && state.getFluidState().isEmpty());
    }

    /**
     * Looks at block entities in the 3x3 chunks around the center's chunk, so horizontal reach is
     * at least 16 blocks whatever the radius. It keeps the one with the smallest squared distance
     * within radius whose block resistance is under the cap. Neither the tag nor the block state's
     * air or fluid status is checked here.
     */
    public static BlockPos findNearestBlockEntityTarget(Level level, BlockPos center, int radius) {
        ChunkPos chunkPos = level.getChunk(center).getPos();
        double minDist = Double.MAX_VALUE;
        BlockPos nearest = null;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ChunkAccess chunk = level.getChunk(chunkPos.x + dx, chunkPos.z + dz);
                for (BlockPos pos : chunk.getBlockEntitiesPos()) {
                    // The cast to double keeps radius * radius from overflowing int for large
                    // radii.
                    if (pos.distSqr(center) > (double) radius * radius)
                        continue;
                    if (level.getBlockState(pos).getExplosionResistance(level, pos, null) >= HIGH_VALUE_MAX_RESISTANCE)
                        continue;
                    double d = pos.distSqr(center);
                    if (d < minDist) {
                        minDist = d;
                        nearest = pos;
                    }
                }
            }
        }
        return nearest;
    }

    // Searches a coarse grid near the center first, then the full column height, then random columns.
    public static BlockPos findFluid(Level level, BlockPos center, int radius, TagKey<Fluid> fluidTag) {
        // First pass: a 5x5 grid of columns spaced 8 blocks apart (offsets -16 to 16), each
        // scanned from 16 above to 24 below the center, 41 positions per column.
        for (int dx = -16; dx <= 16; dx += 8) {
            for (int dz = -16; dz <= 16; dz += 8) {
                int x = center.getX() + dx;
                int z = center.getZ() + dz;
                for (int y = center.getY() + 16; y >= center.getY() - 24; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.hasChunkAt(pos))
                        break;
                    if (level.getFluidState(pos).is(fluidTag))
                        return pos;
                }
            }
        }

        // Second pass scans the same 25 columns over the full height, from at most 16 above the
        // center down to one above the bottom of the world, and so revisits the first pass's
        // range.
        int minY = level.getMinBuildHeight() + 1;
        int maxY = Math.min(center.getY() + 16, level.getMaxBuildHeight() - 1);
        for (int dx = -16; dx <= 16; dx += 8) {
            for (int dz = -16; dz <= 16; dz += 8) {
                int x = center.getX() + dx;
                int z = center.getZ() + dz;
                for (int y = maxY; y >= minY; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.hasChunkAt(pos))
                        break;
                    if (level.getFluidState(pos).is(fluidTag))
                        return pos;
                }
            }
        }

        // Third pass: up to 200 random columns within radius, each from 8 above to 48 below (57
        // positions), capped at 8000 checks in all; 200 columns would need 11400, so the cap
        // usually ends it after about 140. radius must not be negative, since nextInt needs a
        // positive bound; radius 0 tests only the center column.
        RandomSource random = level.random;
        int checks = 0;
        int maxChecks = 8000;
        for (int i = 0; i < 200 && checks < maxChecks; i++) {
            int x = center.getX() + random.nextInt(radius * 2 + 1) - radius;
            int z = center.getZ() + random.nextInt(radius * 2 + 1) - radius;
            for (int y = center.getY() + 8; y >= center.getY() - 48 && checks < maxChecks; y--) {
                checks++;
                BlockPos pos = new BlockPos(x, y, z);
                if (!level.hasChunkAt(pos))
                    break;
                if (level.getFluidState(pos).is(fluidTag))
                    return pos;
            }
        }
        return null;
    }

    public static BlockPos findLava(Level level, BlockPos center, int radius) {
        return findFluid(level, center, radius, FluidTags.LAVA);
    }

    public static BlockPos findWater(Level level, BlockPos center, int radius) {
        return findFluid(level, center, radius, FluidTags.WATER);
    }

    /**
     * Returns the first match in dx, then dz, then dy order, not the nearest. dy runs only upward
     * from 0 to 2. A spot needs air with no fluid, plus a motion-blocking block below that holds
     * no lava.
     */
    public static BlockPos findStandableSpotNear(Level level, BlockPos center, int range) {
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                for (int dy = 0; dy <= 2; dy++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (!level.hasChunkAt(pos))
                        continue;
                    BlockState below = level.getBlockState(pos.below());
                    if (level.getBlockState(pos).isAir()
                            && below.blocksMotion()
                            && level.getFluidState(pos).isEmpty()
                            && !below.getFluidState().is(FluidTags.LAVA)) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs only on the server and for a living enderman. Targets lie within 32 blocks
     * horizontally, with y offset from -32 to 31.
     */
    public static boolean teleportRandomly(EnderMan enderman) {
        if (enderman.level().isClientSide() || !enderman.isAlive())
            return false;
        double x = enderman.getX() + (enderman.getRandom().nextDouble() - 0.5) * 64.0;
        double y = enderman.getY() + (enderman.getRandom().nextInt(64) - 32);
        double z = enderman.getZ() + (enderman.getRandom().nextDouble() - 0.5) * 64.0;
        return enderman.randomTeleport(x, y, z, true);
    }

    /**
     * direction points from the target to the enderman, so subtracting 16 times it moves toward
     * the target. E.g. an enderman 20 blocks east at equal height gets direction (1,0,0) and aims
     * about 16 blocks west, give or take 4 from jitter.
     */
    public static boolean teleportTowards(EnderMan enderman, Entity target) {
        Vec3 direction = new Vec3(
                enderman.getX() - target.getX(),
                enderman.getY(0.5) - target.getEyeY(),
                enderman.getZ() - target.getZ()).normalize();
        double x = enderman.getX() + (enderman.getRandom().nextDouble() - 0.5) * 8.0 - direction.x * 16.0;
        double y = enderman.getY() + (enderman.getRandom().nextInt(16) - 8) - direction.y * 16.0;
        double z = enderman.getZ() + (enderman.getRandom().nextDouble() - 0.5) * 8.0 - direction.z * 16.0;
        return enderman.randomTeleport(x, y, z, true);
    }

    /**
     * Up to 14 tries on a ring between minDist and maxDist around the target's feet, with y offset
     * -4 to 4; stops at the first success.
     */
    public static boolean teleportNear(EnderMan enderman, Entity target, double minDist, double maxDist) {
        for (int i = 0; i < 14; i++) {
            double angle = enderman.getRandom().nextDouble() * Math.PI * 2.0;
            double dist = minDist + enderman.getRandom().nextDouble() * (maxDist - minDist);
            double x = target.getX() + Math.cos(angle) * dist;
            double z = target.getZ() + Math.sin(angle) * dist;
            double y = target.getY() + enderman.getRandom().nextInt(9) - 4.0;
            if (enderman.randomTeleport(x, y, z, true))
                return true;
        }
        return false;
    }

    /**
     * Same as the entity overload, but the ring is centered on the block's middle (+0.5 on x and
     * z).
     */
    public static boolean teleportNear(EnderMan enderman, BlockPos pos, double minDist, double maxDist) {
        for (int i = 0; i < 14; i++) {
            double angle = enderman.getRandom().nextDouble() * Math.PI * 2.0;
            double dist = minDist + enderman.getRandom().nextDouble() * (maxDist - minDist);
            double x = pos.getX() + 0.5 + Math.cos(angle) * dist;
            double z = pos.getZ() + 0.5 + Math.sin(angle) * dist;
            double y = pos.getY() + enderman.getRandom().nextInt(9) - 4;
            if (enderman.randomTeleport(x, y, z, true))
                return true;
        }
        return false;
    }

    /**
     * Aims at the block's horizontal center with feet at the block's y.
     */
    public static boolean teleportTo(EnderMan enderman, BlockPos pos) {
        return enderman.randomTeleport(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, true);
    }

    /**
     * Only high value blocks are taken. The enderman carries the block's default state, so
     * properties and any block entity contents are not kept with it.
     */
    public static boolean pickUpBlock(EnderMan enderman, BlockPos pos) {
        Level level = enderman.level();
        BlockState state = level.getBlockState(pos);
        if (!isHighValueBlock(level, pos, state))
            return false;
        level.removeBlock(pos, false);
        level.gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(enderman, state));
        enderman.setCarriedBlock(state.getBlock().defaultBlockState());
        return true;
    }

    /**
     * Returns true only for animals, villagers and allays; endermen, players and monsters are
     * ruled out first.
     */
    public static boolean isImportantEntityType(Entity entity) {
        if (entity instanceof EnderMan)
            return false;
        if (entity instanceof Player)
            return false;
        if (entity instanceof Monster)
            return false;
        return entity instanceof Animal
                || entity instanceof Villager
                || entity instanceof Allay;
    }

    /**
     * Entities that ride or are ridden are skipped so a carried creature is not pulled out of
     * another mount.
     */
    public static boolean isImportantEntity(Entity entity) {
        return entity.isAlive()
                && !entity.isPassenger()
                && !entity.isVehicle()
                && isImportantEntityType(entity);
    }

    /**
     * True when any player is within radius; isFarFromPlayers is its exact negation.
     */
    public static boolean isNearPlayer(Entity entity, double radius) {
        return entity.level().getNearestPlayer(entity, radius) != null;
    }

    public static boolean isMonsterType(Entity entity) {
        return entity instanceof Monster && !(entity instanceof EnderMan);
    }

    /**
     * Size limits are 1.3 wide and 2.6 tall, and the enderman's current target is never picked.
     */
    public static boolean isCarriableMonster(EnderMan enderman, Entity entity) {
        return entity.isAlive()
                && !entity.isPassenger()
                && !entity.isVehicle()
                && isMonsterType(entity)
                && entity != enderman.getTarget()
                && entity.getBbWidth() <= 1.3f
                && entity.getBbHeight() <= 2.6f;
    }

    /**
     * Chunk offsets run from -chunkRadius to chunkRadius - 1, e.g. 2 gives a 4x4 chunk area. Block
     * entities under the resistance cap are taken with no distance limit, nearest first. Only when
     * none exists does a tag search of fallbackRadius run around playerPos.
     */
    public static BlockPos findValuableBlockNearPlayer(Level level, BlockPos playerPos, int chunkRadius, int fallbackRadius) {
        ChunkPos playerChunk = new ChunkPos(playerPos);
        double minDist = Double.MAX_VALUE;
        BlockPos best = null;
        for (int cx = -chunkRadius; cx < chunkRadius; cx++) {
            for (int cz = -chunkRadius; cz < chunkRadius; cz++) {
                ChunkAccess chunk = level.getChunk(playerChunk.x + cx, playerChunk.z + cz);
                for (BlockPos pos : chunk.getBlockEntitiesPos()) {
                    if (level.getBlockState(pos).getExplosionResistance(level, pos, null) >= HIGH_VALUE_MAX_RESISTANCE)
                        continue;
                    double d = pos.distSqr(playerPos);
                    if (d < minDist) {
                        minDist = d;
                        best = pos;
                    }
                }
            }
        }
        if (best != null)
            return best;
        return findNearestBlock(level, playerPos, fallbackRadius, 2, 8192,
                (state, pos) -> state.is(VALUABLE_BLOCKS) && state.getFluidState().isEmpty());
    }

    /**
     * The box is a cube of side 2 * radius centered on the block's middle, so corner entities can
     * be farther than radius; the nearest is picked by squared distance to that middle.
     */
    public static Entity findCreatureNearPlayer(Level level, BlockPos playerPos, int radius) {
        AABB box = AABB.ofSize(Vec3.atCenterOf(playerPos), radius * 2, radius * 2, radius * 2);
        List<Entity> list = level.getEntities((Entity) null, box, EndermanXtraHelper::isImportantEntity);
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity entity : list) {
            double d = entity.distanceToSqr(Vec3.atCenterOf(playerPos));
            if (d < bestDist) {
                bestDist = d;
                best = entity;
            }
        }
        return best;
    }

    /**
     * The box is the enderman's own bounds grown by radius, and the enderman itself is excluded.
     * Monsters with a player inside the configured radius are skipped.
     */
    public static Entity findMonsterAround(EnderMan enderman, int radius) {
        Level level = enderman.level();
        AABB box = enderman.getBoundingBox().inflate(radius);
        List<Entity> list = level.getEntities(enderman, box,
                e -> isCarriableMonster(enderman, e)
                        && isFarFromPlayers(e, Config.MONSTER_EXCLUDE_PLAYER_RADIUS.getAsDouble()));
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity entity : list) {
            double d = enderman.distanceToSqr(entity);
            if (d < bestDist) {
                bestDist = d;
                best = entity;
            }
        }
        return best;
    }

    public static boolean isFarFromPlayers(Entity entity, double radius) {
        return entity.level().getNearestPlayer(entity, radius) == null;
    }

    /**
     * First, up to 16 tries at ground level: distance from minDistance to minDistance + 40, in
     * loaded columns only, aiming one above the WORLD_SURFACE height. Then up to 16 tries at any
     * height within 32 blocks of the current y.
     */
    public static boolean teleportFar(EnderMan enderman, int minDistance) {
        Level level = enderman.level();
        RandomSource random = enderman.getRandom();
        for (int i = 0; i < 16; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = minDistance + random.nextDouble() * 40.0;
            int x = Mth.floor(enderman.getX() + Math.cos(angle) * dist);
            int z = Mth.floor(enderman.getZ() + Math.sin(angle) * dist);
            if (!level.hasChunkAt(new BlockPos(x, 0, z)))
                continue;
            int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
            if (enderman.randomTeleport(x + 0.5, surfaceY + 1, z + 0.5, true))
                return true;
        }
        for (int i = 0; i < 16; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = minDistance + random.nextDouble() * 40.0;
            double x = enderman.getX() + Math.cos(angle) * dist;
            double z = enderman.getZ() + Math.sin(angle) * dist;
            double y = enderman.getY() + random.nextInt(64) - 32.0;
            if (enderman.randomTeleport(x, y, z, true))
                return true;
        }
        return false;
    }

    /**
     * Riders are ejected first. A carried block drops as one item of its block and is then
     * cleared.
     */
    public static void dropHeldAndRidden(EnderMan enderman) {
        if (!enderman.getPassengers().isEmpty())
            enderman.ejectPassengers();
        BlockState carried = enderman.getCarriedBlock();
        if (carried != null) {
            enderman.spawnAtLocation(new ItemStack(carried.getBlock()));
            enderman.setCarriedBlock(null);
        }
    }

    /**
     * Each attempt picks a cell within one block horizontally and at or one above the feet. The
     * state is adjusted to its neighbours before checking. onBlockPlace returns true when a
     * listener cancels, which skips that cell. Returns true at once if nothing is carried, and
     * otherwise reports whether the block got placed.
     */
    public static boolean tryPlaceCarriedBlock(EnderMan enderman, int attempts) {
        Level level = enderman.level();
        RandomSource random = enderman.getRandom();
        for (int i = 0; i < attempts; i++) {
            BlockState carried = enderman.getCarriedBlock();
            if (carried == null)
                return true;
            int x = Mth.floor(enderman.getX() - 1.0 + random.nextDouble() * 2.0);
            int y = Mth.floor(enderman.getY() + random.nextDouble() * 2.0);
            int z = Mth.floor(enderman.getZ() - 1.0 + random.nextDouble() * 2.0);
            BlockPos pos = new BlockPos(x, y, z);
            BlockState toPlace = Block.updateFromNeighbourShapes(carried, level, pos);
            if (canPlaceBlock(level, pos, toPlace)
                    && !EventHooks.onBlockPlace(
                    enderman,
                    BlockSnapshot.create(level.dimension(), level, pos.below()),
                    Direction.UP)) {
                level.setBlock(pos, toPlace, Block.UPDATE_ALL);
                level.gameEvent(GameEvent.BLOCK_PLACE, pos, GameEvent.Context.of(enderman, toPlace));
                enderman.setCarriedBlock(null);
                return true;
            }
        }
        return enderman.getCarriedBlock() == null;
    }

    /**
     * Needs air at the destination on a full collision block that is not bedrock or on the
     * NeoForge place blacklist. The carried state must survive there and no entity may overlap the
     * block's cube.
     */
    public static boolean canPlaceBlock(Level level, BlockPos destinationPos, BlockState carriedState) {
        BlockState below = level.getBlockState(destinationPos.below());
        return level.getBlockState(destinationPos).isAir()
                && !below.isAir()
                && !below.is(Blocks.BEDROCK)
                && !below.is(Tags.Blocks.ENDERMAN_PLACE_ON_BLACKLIST)
                && below.isCollisionShapeFullBlock(level, destinationPos.below())
                && carriedState.canSurvive(level, destinationPos)
                && level.getEntities(null, AABB.unitCubeFromLowerCorner(Vec3.atLowerCornerOf(destinationPos))).isEmpty();
    }

    /**
     * Defers to the NeoForge griefing hook, so event listeners and game rules decide.
     */
    public static boolean canGrief(EnderMan enderman) {
        return EventHooks.canEntityGrief(enderman.level(), enderman);
    }
}
