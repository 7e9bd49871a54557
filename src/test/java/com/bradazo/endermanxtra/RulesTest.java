/*
 * Checks the helper predicates and searches from EndermanXtraHelper directly on hand-built levels,
 * and drives EndermanXtraBrain by hand to test how mission chains start, abort, finish and end. In
 * the brain tests the enderman comes from loose(), which never adds it to the level, and runBrain
 * ticks the level and that one brain together. The remaining tests tick whole worlds, as JobsTest
 * does, to check the rules for carrying, combat, breaking and teleporting. Settings are reset
 * after each test.
 */
package com.bradazo.endermanxtra;

import static com.bradazo.endermanxtra.EndermanXtraHelper.*;
import static com.bradazo.endermanxtra.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bradazo.endermanxtra.brain.EndermanXtraBrain;
import com.bradazo.endermanxtra.brain.MissionChain;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: what is worth taking, where it may go, who may be carried, how chains end. */
class RulesTest {
    /**
     * This is the block the player made by Host.player stands in.
     */
    private static final BlockPos AT = new BlockPos(0, 65, 0);

    @AfterEach
    void restoreSettings() {
        resetConfig();
    }

    /** Ticks the level and one brain that is not part of it, until the condition holds; -1 if it never does. */
    static int runBrain(Level level, EndermanXtraBrain brain, int max, BooleanSupplier condition) {
        // Ticks the level first and the brain second, and returns the 1-based tick on which the
        // condition first held.
        for (int i = 1; i <= max; i++) {
            level.tick();
            brain.tick();
            if (condition.getAsBoolean()) return i;
        }
        return -1;
    }

    static EnderMan loose(Level level, double x, double z) {
        // The enderman gets a position but never joins the level, so no join-time goals are
        // attached and only the brain built by the test drives it.
        EnderMan enderman = new EnderMan(EntityType.ENDERMAN, level);
        enderman.setPos(x, 65, z);
        return enderman;
    }

    @Test
    void valuableMeansTaggedOrAWeakBlockEntityNeverAirOrFluid() {
        Level level = new ServerLevel();
        for (Block block : new Block[] {Blocks.CHEST, Blocks.REDSTONE_WIRE}) {
            set(level, AT, block);
            // A chest and redstone wire both count as valuable.
            assertTrue(isHighValueBlock(level, AT), block::toString);
        }
        for (Block block : new Block[] {Blocks.ENDER_CHEST, Blocks.STONE, Blocks.AIR, Blocks.WATER, Blocks.LAVA}) {
            set(level, AT, block);
            // An ender chest, stone, air, water and lava do not.
            assertFalse(isHighValueBlock(level, AT), block::toString);
        }
    }

    @Test
    void targetSearchPrefersWeakBlockEntitiesThenTheTag() {
        Level level = new ServerLevel();
        set(level, new BlockPos(2, 65, 0), Blocks.ENDER_CHEST);
        // The ender chest alone yields no target.
        assertNull(findValuableBlockNearPlayer(level, AT, 2, 16));
        BlockPos wire = new BlockPos(0, 65, 3);
        set(level, wire, Blocks.REDSTONE_WIRE);
        assertEquals(wire, findValuableBlockNearPlayer(level, AT, 2, 16));
        assertEquals(wire, findValuableBlock(level, AT, 12));
        BlockPos chest = new BlockPos(10, 65, 0);
        set(level, chest, Blocks.CHEST);
        // Once the chest exists, both searches pick it over the wire, even though the chest is 10
        // blocks away and the wire only 3.
        assertEquals(chest, findValuableBlockNearPlayer(level, AT, 2, 16));
        assertEquals(chest, findValuableBlock(level, AT, 12));
    }

    @Test
    void aCarriedBlockGoesOnlyIntoAFreeCellOnAFullBlock() {
        Level level = new ServerLevel();
        BlockState chest = Blocks.CHEST.defaultBlockState();
        // With air below the cell, nothing can be placed.
        assertFalse(canPlaceBlock(level, AT, chest));
        set(level, AT.below(), Blocks.STONE);
        assertTrue(canPlaceBlock(level, AT, chest));
        join(level, new Animal(EntityType.PIG, level), 0.5, 65, 0.5);
        // The pig standing in the cell blocks placement.
        assertFalse(canPlaceBlock(level, AT, chest));
        BlockPos free = AT.offset(5, 0, 5);
        for (Block below : new Block[] {Blocks.BEDROCK, Blocks.CHEST}) {
            set(level, free.below(), below);
            // Both bedrock and a chest below the cell refuse placement.
            assertFalse(canPlaceBlock(level, free, chest), below::toString);
        }
        set(level, new BlockPos(8, 64, 8), Blocks.STONE);
        set(level, new BlockPos(8, 65, 8), Blocks.STONE);
        // A cell that already holds stone is not free.
        assertFalse(canPlaceBlock(level, new BlockPos(8, 65, 8), chest));
    }

    @Test
    void whoMayBeCarried() {
        ServerLevel level = world();
        player(level);
        EnderMan enderman = enderman(level, 30.5, 30.5);
        Monster zombie = join(level, new Monster(EntityType.ZOMBIE, level), 32.5, 65, 30.5);
        assertTrue(isCarriableMonster(enderman, zombie));
        assertFalse(isCarriableMonster(enderman, join(level, new Monster(EntityType.SPIDER, level), 28.5, 65, 30.5)));
        // Another enderman is not a carriable monster.
        assertFalse(isCarriableMonster(enderman, enderman(level, 30.5, 33.5)));
        assertSame(zombie, findMonsterAround(enderman, 48));
        enderman.setTarget(zombie);
        // A monster the enderman is targeting may not be carried.
        assertFalse(isCarriableMonster(enderman, zombie));
        enderman.setTarget(null);
        // At 10.5, 0.5 the zombie is still about 36 blocks from the enderman at 30.5, 30.5 (dx 20,
        // dz 30, square root of 1300), which is inside the radius of 48, yet the search no longer
        // finds it.
        zombie.setPos(10.5, 65, 0.5);
        assertNull(findMonsterAround(enderman, 48));
        zombie.startRiding(join(level, new Boat(EntityType.BOAT, level), 40.5, 65, 30.5));
        // A zombie riding a boat is not carriable.
        assertFalse(isCarriableMonster(enderman, zombie));

        Animal pig = join(level, new Animal(EntityType.PIG, level), 3.5, 65, 3.5);
        assertTrue(isImportantEntity(pig));
        assertSame(pig, findCreatureNearPlayer(level, AT, 32));
        for (Entity other : new Entity[] {zombie, enderman, new Player(level)}) {
            // Zombies, endermen and players are not important entity types.
            assertFalse(isImportantEntityType(other));
        }
    }

    @Test
    void anAbortRetriesSoonAFinishCoolsDownCountsAndEndsInVanishing() {
        Config.IDLE_WANDER_CHANCE.set(0.0);
        Config.MISSIONS_BEFORE_VANISH.set(2);
        ServerLevel level = world();
        player(level);
        set(level, new BlockPos(3, 65, 0), Blocks.CHEST);
        EnderMan enderman = loose(level, 10.5, 10.5);
        EndermanXtraBrain brain = new EndermanXtraBrain(enderman);
        BooleanSupplier stealing = () -> brain.getActiveChain() == MissionChain.BLOCK_STEAL;
        // The steal is not chosen before tick 100.
        assertTrue(runBrain(level, brain, 200, stealing) >= 100);
        // Aborting a chain that is not active leaves the current steal running.
        brain.abortChain(MissionChain.ENTITY_CARRY);
        assertTrue(stealing.getAsBoolean());
        brain.abortChain(MissionChain.BLOCK_STEAL);
        assertNull(brain.getBlockTarget());
        // Aborting the active steal clears its block target, and a new steal starts 10 to 29 ticks
        // later.
        int retry = runBrain(level, brain, 40, stealing);
        assertTrue(retry >= 10 && retry < 30, () -> "retry after " + retry);

        brain.finishChain();
        // After a finish, no steal starts for 299 ticks, and one comes within the next 100.
        assertEquals(-1, runBrain(level, brain, 299, stealing));
        assertTrue(runBrain(level, brain, 100, stealing) > 0);
        // The second finish reaches the limit of 2, so the next brain tick removes the enderman
        // more than 49 blocks from where it was.
        brain.finishChain();
        Vec3 before = enderman.position();
        runBrain(level, brain, 1, () -> true);
        assertTrue(enderman.isRemoved());
        assertTrue(enderman.distanceToSqr(before) > 49 * 49);
    }

    @Test
    void missionsNeedAPlayerInRange() {
        Config.IDLE_WANDER_CHANCE.set(0.0);
        ServerLevel level = world();
        player(level);
        EndermanXtraBrain harasser = new EndermanXtraBrain(loose(level, 40.5, 0.5));
        // At 40 blocks from the player with no chest placed, no mission starts in 1500 ticks; once
        // a chest is placed, an enderman 100 blocks away stays idle as well.
        assertEquals(-1, runBrain(level, harasser, 1500, () -> harasser.getActiveChain() != MissionChain.IDLE));
        set(level, new BlockPos(3, 65, 0), Blocks.CHEST);
        EndermanXtraBrain tooFar = new EndermanXtraBrain(loose(level, 100.5, 0.5));
        assertEquals(-1, runBrain(level, tooFar, 1500, () -> tooFar.getActiveChain() != MissionChain.IDLE));
    }

    @Test
    void combatWaitsWhileCarryingUnlessAPlayerHitItLately() {
        ServerLevel level = world();
        Player player = player(level);
        EnderMan hit = carrying(loose(level, 10.5, 0.5), Blocks.STONE);
        hit.setTarget(player);
        hit.setLastHurtByMob(player);
        EndermanXtraBrain brain = new EndermanXtraBrain(hit);
        // Hit lately by its target, the enderman enters COMBAT on the first brain tick and drops
        // its block; once the target is cleared it goes back to IDLE.
        brain.tick();
        assertEquals(MissionChain.COMBAT, brain.getActiveChain());
        assertNull(hit.getCarriedBlock());
        hit.setTarget(null);
        brain.tick();
        assertEquals(MissionChain.IDLE, brain.getActiveChain());

        EnderMan hitLongAgo = carrying(loose(level, 10.5, 5.5), Blocks.STONE);
        hitLongAgo.setTarget(player);
        hitLongAgo.setLastHurtByMob(player);
        // Raising tickCount after the hit makes the hit no longer recent, so the carrying enderman
        // waits and enters COMBAT on tick 61, the same grace of about 60 ticks that JobsTest job12
        // shows.
        hitLongAgo.tickCount = 100;
        EndermanXtraBrain waiting = new EndermanXtraBrain(hitLongAgo);
        assertEquals(61, runBrain(level, waiting, 100, () -> waiting.getActiveChain() == MissionChain.COMBAT));
    }

    @Test
    void aCreatureWithNoHazardNearIsTakenFarAwayAndTheChainCounts() {
        JobsTest.focused();
        Config.MISSIONS_BEFORE_VANISH.set(1);
        ServerLevel level = world();
        Player player = player(level);
        Animal pig = join(level, new Animal(EntityType.PIG, level), 4.5, 65, 4.5);
        EnderMan enderman = enderman(level, -10.5, -10.5);
        tickUntil(level, 400, () -> pig.getVehicle() == enderman);
        int carried = tickUntil(level, 60, () -> !pig.isPassenger());
        // The pig rides for more than 40 ticks and ends more than 40 blocks from the player, and
        // with one mission allowed the enderman is then removed.
        assertTrue(carried > 40, () -> "carried for " + carried);
        assertTrue(horizontalDistance(pig, player) > 40);
        assertTrue(enderman.isRemoved());
    }

    @Test
    void unbreakableBlocksAboveThePlayerStay() {
        // isBreakable is called here with a null level, and it refuses both bedrock and air.
        assertFalse(isBreakable(Blocks.BEDROCK.defaultBlockState(), null, AT));
        assertFalse(isBreakable(Blocks.AIR.defaultBlockState(), null, AT));
        ServerLevel level = world();
        Player player = player(level);
        BlockPos roof = new BlockPos(0, 67, 0);
        set(level, roof, Blocks.BEDROCK);
        enderman(level, 8.5, 0.5).setTarget(player);
        tick(level, 300);
        assertTrue(is(level, roof, Blocks.BEDROCK));
        // After 300 ticks of targeting, the bedrock roof shows no crack progress at all.
        assertEquals(-1, level.getDestroyProgress(roof));
    }

    @Test
    void goalsFollowTheirSettings() {
        Config.HARASSMENT_ENABLED.set(false);
        Config.OVERRIDE_VANILLA_STEALING.set(false);
        Config.AGGRESSIVE_COMBAT.set(false);
        // With these three settings off, the three listed vanilla goals stay alongside the brain
        // and pickup goals, and no harassment or combat goal is added.
        var goals = goals(enderman(world(), 0.5, 0.5)).keySet();
        assertTrue(goals.containsAll(List.of("EndermanTakeBlockGoal", "EndermanLeaveBlockGoal",
                "EndermanFreezeWhenLookedAt", "BrainGoal", "PickupValuableBlockGoal")), goals::toString);
        assertFalse(goals.contains("HarassmentGoal") || goals.contains("CombatGoal"), goals::toString);
    }

    @Test
    void noIdleTeleportWhileCarryingOrHurt() {
        // Relocation and low-health escape are off, so the test expects neither of the two
        // endermen to move in 1000 ticks: one carries stone and the other has 10 health.
        Config.RELOCATE_STOLEN_BLOCKS.set(false);
        Config.LOW_HP_ESCAPE.set(false);
        ServerLevel level = world();
        set(level, new BlockPos(0, 96, 0), Blocks.STONE);
        set(level, new BlockPos(20, 96, 0), Blocks.STONE);
        EnderMan carrier = carrying(join(level, new EnderMan(EntityType.ENDERMAN, level), 0.5, 97, 0.5), Blocks.STONE);
        EnderMan hurt = join(level, new EnderMan(EntityType.ENDERMAN, level), 20.5, 97, 0.5);
        hurt.setHealth(10);
        tick(level, 1000);
        assertEquals(new BlockPos(0, 97, 0), carrier.blockPosition());
        assertEquals(new BlockPos(20, 97, 0), hurt.blockPosition());
    }

    @Test
    void aHurtEndermanWalksToABlockFourToSixBlocksAwayAndTakesIt() {
        ServerLevel level = world();
        BlockPos chest = new BlockPos(5, 65, 0);
        set(level, chest, Blocks.CHEST);
        EnderMan enderman = enderman(level, 0.5, 0.5);
        enderman.setHealth(10);
        // With the chest 5 blocks away, the hurt enderman takes it and is removed within 200
        // ticks.
        tickUntil(level, 200, enderman::isRemoved);
        assertFalse(is(level, chest, Blocks.CHEST));
        assertTrue(enderman.getCarriedBlock().is(Blocks.CHEST));
    }
}
