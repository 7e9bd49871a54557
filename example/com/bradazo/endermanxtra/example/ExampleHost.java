/*
 * Runs the mod end to end outside the game. It constructs the mod and its client side on one
 * container, lays a 320 by 320 stone floor at height 64, and places a player, a chest three blocks
 * east and an enderman. It then ticks the level for up to three game minutes. On each tick it
 * compares the enderman's carried block with the last one seen, and prints a line only when a
 * pickup or a put-down happens; for a put-down it finds the chest with findChest. A closing
 * summary reports whether the chest is still in place, what is carried and whether the enderman
 * was removed.
 */
package com.bradazo.endermanxtra.example;

import com.bradazo.endermanxtra.EndermanXtra;
import com.bradazo.endermanxtra.EndermanXtraClient;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;

/**
 * Does the host's part: constructs the mod, builds a flat stone world with a player and a chest,
 * spawns an enderman through the join event, ticks three game minutes and prints what happens.
 */
public class ExampleHost {
    public static void main(String[] args) {
        ModContainer container = new ModContainer();
        new EndermanXtra(BusBuilder.builder().build(), container);
        new EndermanXtraClient(container);

        ServerLevel level = new ServerLevel();
        // x and z each run from -160 to 159, so the floor is 320 blocks a side and entities stand
        // one block above it, at y 65.
        for (int x = -160; x < 160; x++) {
            for (int z = -160; z < 160; z++) {
                level.setBlock(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        Player player = new Player(level);
        player.setPos(0.5, 65, 0.5);
        level.addFreshEntity(player);
        BlockPos chestPos = new BlockPos(3, 65, 0);
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        EnderMan enderman = new EnderMan(EntityType.ENDERMAN, level);
        enderman.setPos(12.5, 65, 8.5);
        level.addFreshEntity(enderman);
        System.out.println("A chest stands at " + chestPos + ", 3 blocks from the player; an enderman joins at "
                + enderman.blockPosition());

        BlockState carried = null;
        // 20 ticks a second times 60 seconds times 3 gives at most 3600 ticks, and the loop ends
        // early once the enderman is removed.
        for (int tick = 1; tick <= 20 * 60 * 3 && !enderman.isRemoved(); tick++) {
            level.tick();
            // This is a reference comparison with the state seen last time, so a tick with no
            // change prints nothing and also skips the update of carried at the end of the loop.
            if (enderman.getCarriedBlock() == carried) continue;
            if (enderman.getCarriedBlock() != null) {
                System.out.printf("tick %d: the enderman took the %s from %s, now at %s%n", tick,
                        enderman.getCarriedBlock().getBlock(), chestPos, enderman.blockPosition());
            } else {
                // A null carried block after a non-null one means a put-down, so the chest is
                // searched for around the enderman's current block position.
                BlockPos placed = findChest(level, enderman.blockPosition());
                // The printed distance runs from the chest's starting position to the cell where
                // it was found.
                System.out.printf("tick %d: the enderman put the %s down at %s, %.1f blocks from where it stood%n",
                        tick, carried.getBlock(), placed, Math.sqrt(placed.distSqr(chestPos)));
            }
            carried = enderman.getCarriedBlock();
        }
        System.out.println("Chest still at " + chestPos + ": " + level.getBlockState(chestPos).is(Blocks.CHEST));
        System.out.println("The enderman carries: " + (enderman.getCarriedBlock() == null ? "nothing" : enderman.getCarriedBlock().getBlock()));
        System.out.println("The enderman vanished: " + enderman.isRemoved());
    }

    /**
     * Scans the 7 by 7 by 7 cube within 3 blocks on every axis, with x outermost, then y, then z,
     * and returns the first cell holding a chest, or null if there is none.
     */
    private static BlockPos findChest(ServerLevel level, BlockPos around) {
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    if (level.getBlockState(around.offset(dx, dy, dz)).is(Blocks.CHEST)) return around.offset(dx, dy, dz);
                }
            }
        }
        return null;
    }
}
