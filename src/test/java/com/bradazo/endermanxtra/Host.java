/*
 * Shared fixture for the tests. Its static initializer constructs the mod and its client side once
 * on CONTAINER and captures standard error into LOG while doing so. The static helpers build a
 * stone world, place blocks and entities, tick the level, and read back goals and distances. Tests
 * use all of this through static imports, and they call resetConfig after each test so a changed
 * setting does not carry over into the next one.
 */
package com.bradazo.endermanxtra;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Does the host's part for the tests: the mod is constructed once, as the game does. */
final class Host {
    static final ModContainer CONTAINER = new ModContainer();
    static final String LOG;

    static {
        // Standard error is swapped for a buffer during construction so that anything the mod
        // prints there can be checked later through LOG. The finally block puts the real stream
        // back even if construction throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so every println reaches the buffer before toString reads it.
        System.setErr(new PrintStream(log, true));
        try {
            new EndermanXtra(BusBuilder.builder().build(), CONTAINER);
            new EndermanXtraClient(CONTAINER);
        } finally {
            System.setErr(err);
        }
        LOG = log.toString();
    }

    private Host() {}

    /** Stone at y 64 from -128 to 127 on both axes: room for teleports of 90 blocks and more. */
    static ServerLevel world() {
        ServerLevel level = new ServerLevel();
        // Both axes run from -128 to 127, which makes 256 blocks a side, or 65,536 stone blocks.
        for (int x = -128; x < 128; x++) {
            for (int z = -128; z < 128; z++) {
                set(level, new BlockPos(x, 64, z), Blocks.STONE);
            }
        }
        return level;
    }

    static void set(Level level, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    static boolean is(Level level, BlockPos pos, Block block) {
        return level.getBlockState(pos).is(block);
    }

    /**
     * The position is set before the entity is added, so anything that reacts to the join already
     * sees the final position.
     */
    static <E extends Entity> E join(Level level, E entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    static EnderMan enderman(Level level, double x, double z) {
        return join(level, new EnderMan(EntityType.ENDERMAN, level), x, 65, z);
    }

    static Player player(Level level) {
        return join(level, new Player(level), 0.5, 65, 0.5);
    }

    static EnderMan carrying(EnderMan enderman, Block block) {
        enderman.setCarriedBlock(block.defaultBlockState());
        return enderman;
    }

    static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** Ticks until the condition holds and returns how many ticks that took; fails after max. */
    static int tickUntil(Level level, int max, BooleanSupplier condition) {
        // Counting starts at 1, so a condition that holds right after the first tick returns 1.
        for (int i = 1; i <= max; i++) {
            level.tick();
            if (condition.getAsBoolean()) return i;
        }
        // JUnit's fail always throws, and its generic return type lets the call stand as the int
        // result.
        return fail("not reached in " + max + " ticks");
    }

    /** Goal class names with their priority; a duplicate class fails. */
    static Map<String, Integer> goals(EnderMan enderman) {
        // Collectors.toMap throws IllegalStateException when two goals share a simple class name,
        // and that is how a duplicate fails the test.
        return enderman.goalSelector.getAvailableGoals().stream()
                .collect(Collectors.toMap(g -> g.getGoal().getClass().getSimpleName(), WrappedGoal::getPriority));
    }

    static double horizontalDistance(Entity a, Entity b) {
        return Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
    }

    static void resetConfig() {
        Config.SPEC.getValues().forEach(Host::reset);
    }

    /**
     * The type parameter ties getDefault to set, so the wildcard values returned by getValues can
     * be reset without a cast.
     */
    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }
}
