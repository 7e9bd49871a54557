/*
 * Tests each job of the mod through the same calls a game host makes: posting spawn events, adding
 * entities to a world built by Host, ticking it, and reading back blocks, positions, carried
 * blocks and goal lists. Most tests build a fresh stone world with a player at the origin and
 * often a chest at CHEST. They then wait with tickUntil for a visible change, so their tick limits
 * are upper bounds rather than exact counts. focused() switches off wandering, frequent teleports
 * and relocation, so that only the mission under test moves the enderman. Every test restores the
 * settings afterwards through resetConfig.
 */
package com.bradazo.endermanxtra;

import static com.bradazo.endermanxtra.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test a job of the mod, run through the host's calls. */
class JobsTest {
    /**
     * This is three blocks east of the player, whom Host.player puts at 0.5, 65, 0.5, and it sits
     * on the floor at y 64.
     */
    private static final BlockPos CHEST = new BlockPos(3, 65, 0);

    @AfterEach
    void restoreSettings() {
        resetConfig();
    }

    /**
     * Posts a PotentialSpawns event with one entry per given type and returns how many enderman
     * entries come back. Callers pass exactly one ENDERMAN, so the assert checks that the
     * types.length - 1 other entries keep their count. For example, with ZOMBIE, ENDERMAN and
     * SPIDER under default settings, the other count stays 2 and the result is 3.
     */
    static long endermen(MobCategory category, EntityType<?>... types) {
        List<SpawnerData> spawns = new ArrayList<>();
        for (EntityType<?> type : types) spawns.add(new SpawnerData(type));
        LevelEvent.PotentialSpawns event = NeoForge.EVENT_BUS.post(new LevelEvent.PotentialSpawns(category, spawns));
        assertEquals(types.length - 1, event.getSpawnerDataList().stream().filter(d -> d.type != EntityType.ENDERMAN).count());
        return event.getSpawnerDataList().stream().filter(d -> d.type == EntityType.ENDERMAN).count();
    }

    /** A quiet enderman: it neither wanders nor moves a carried block, and never skips a mission round. */
    static void focused() {
        Config.FREQUENT_TELEPORT_ENABLED.set(false);
        Config.RELOCATE_STOLEN_BLOCKS.set(false);
        Config.IDLE_WANDER_CHANCE.set(0.0);
    }

    @Test
    void job1_loadingRegistersConfigAndHandlersAndLogs() {
        // The common config registered on the container must be the very instance Config.SPEC.
        assertSame(Config.SPEC, CONTAINER.getConfig(ModConfig.Type.COMMON));
        assertTrue(LOG.contains("Enderman Xtra loaded - "), LOG);
        // With default settings, a single enderman entry comes back as three.
        assertEquals(3, endermen(MobCategory.MONSTER, EntityType.ENDERMAN));
    }

    @Test
    void job2_configScreenIsBuiltForTheContainer() {
        Screen modList = new Screen();
        // Takes the screen factory registered as a custom extension on the container and builds a
        // screen with modList as its parent.
        Screen screen = CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(CONTAINER, modList);
        ConfigurationScreen config = assertInstanceOf(ConfigurationScreen.class, screen);
        assertSame(CONTAINER, config.mod);
        assertSame(modList, config.parent);
    }

    @Test
    void job3_settingsHaveDefaultsAndRangesAndChangeTheJobs() {
        assertEquals(23, Config.SPEC.getValues().size());
        // A multiplier of 5 turns the one enderman entry into five.
        Config.SPAWN_BOOST_MULTIPLIER.set(5);
        assertEquals(5, endermen(MobCategory.MONSTER, EntityType.ZOMBIE, EntityType.ENDERMAN));
        // 201 is rejected, so reading it back gives 3, the count job1 sees under defaults, and not
        // the 5 set just before. In the same way, a low-health threshold of 0.0 reads back as
        // 0.25.
        Config.SPAWN_BOOST_MULTIPLIER.set(201);
        assertEquals(3, Config.SPAWN_BOOST_MULTIPLIER.getAsInt());
        Config.LOW_HP_THRESHOLD.set(0.0);
        assertEquals(0.25, Config.LOW_HP_THRESHOLD.getAsDouble());
    }

    @Test
    void job4_spawnBoostMultipliesOnlyEndermen() {
        assertEquals(3, endermen(MobCategory.MONSTER, EntityType.ZOMBIE, EntityType.ENDERMAN, EntityType.SPIDER));
        // Only the MONSTER category is boosted, so in CREATURE the single enderman entry stays
        // one.
        assertEquals(1, endermen(MobCategory.CREATURE, EntityType.PIG, EntityType.ENDERMAN));
        Config.SPAWN_BOOST_MULTIPLIER.set(1);
        // A multiplier of 1 and a disabled boost both leave a single entry.
        assertEquals(1, endermen(MobCategory.MONSTER, EntityType.ZOMBIE, EntityType.ENDERMAN));
        Config.SPAWN_BOOST_MULTIPLIER.set(3);
        Config.SPAWN_BOOST_ENABLED.set(false);
        assertEquals(1, endermen(MobCategory.MONSTER, EntityType.ENDERMAN));
    }

    @Test
    void job5_endermenCannotRideBoatsOrMinecarts() {
        ServerLevel level = world();
        Boat boat = join(level, new Boat(EntityType.BOAT, level), 5, 65, 5);
        AbstractMinecart cart = join(level, new AbstractMinecart(EntityType.MINECART, level), -5, 65, 5);
        EnderMan enderman = enderman(level, 0.5, 0.5);
        assertFalse(enderman.startRiding(boat));
        assertFalse(enderman.startRiding(cart));
        // A zombie may still ride the same boat, so the block applies only to endermen.
        assertTrue(join(level, new Monster(EntityType.ZOMBIE, level), 5, 65, 8).startRiding(boat));

        Config.PREVENT_VEHICLE_RIDING.set(false);
        assertTrue(enderman.startRiding(cart));
        // rider mounts while the setting is off and before it joins any level. Turning the setting
        // back on and then adding rider shows the join unmounts it, while the enderman already
        // sitting in cart keeps its seat.
        EnderMan rider = new EnderMan(EntityType.ENDERMAN, level);
        assertTrue(rider.startRiding(join(level, new AbstractMinecart(EntityType.MINECART, level), 9, 65, 9)));
        Config.PREVENT_VEHICLE_RIDING.set(true);
        level.addFreshEntity(rider);
        assertFalse(rider.isPassenger());
        assertSame(cart, enderman.getVehicle());
    }

    @Test
    void job6_joiningSetsUpTheGoals() {
        ServerLevel level = world();
        EnderMan enderman = enderman(level, 0.5, 0.5);
        // Ten goals with their priorities; six of them share priority 0.
        Map<String, Integer> expected = Map.of("BrainGoal", 0, "PickupValuableBlockGoal", 0,
                "CarryImportantEntityGoal", 0, "CarryMonsterGoal", 0, "LowHpEscapeGoal", 0, "HarassmentGoal", 0,
                "CombatGoal", 1, "BreakBlockAbovePlayerGoal", 3, "FrequentTeleportGoal", 4, "RelocateStolenBlockGoal", 9);
        assertEquals(expected, goals(enderman));
        // Adding the same enderman again must not change its goals; a second copy of any goal
        // would also make goals() throw.
        level.addFreshEntity(enderman);
        assertEquals(expected, goals(enderman));

        // An enderman joining a client-side level ends up with no goals at all.
        Level client = new Level(true);
        assertEquals(Map.of(), goals(join(client, new EnderMan(EntityType.ENDERMAN, client), 0, 65, 0)));

        // With the mission chain off, only the three goals listed remain.
        Config.MISSION_CHAIN_ENABLED.set(false);
        assertEquals(Map.of("EndermanFreezeWhenLookedAt", 1, "EndermanLeaveBlockGoal", 10, "EndermanTakeBlockGoal", 11),
                goals(enderman(level, 5.5, 5.5)));
    }

    @Test
    void job7_missionIsPickedAfterAHundredTicksAndTheEndermanVanishesAfterItsLast() {
        focused();
        Config.MISSIONS_BEFORE_VANISH.set(1);
        ServerLevel level = world();
        player(level);
        set(level, CHEST, Blocks.CHEST);
        EnderMan enderman = enderman(level, 10.5, 10.5);
        // Nothing happens during the first 99 ticks: the chest stays and the enderman is still in
        // block 10, 65, 10.
        tick(level, 99);
        assertTrue(is(level, CHEST, Blocks.CHEST));
        assertEquals(new BlockPos(10, 65, 10), enderman.blockPosition());
        tickUntil(level, 300, () -> enderman.getCarriedBlock() != null);
        tickUntil(level, 100, () -> enderman.getCarriedBlock() == null);
        Vec3 finished = enderman.position();
        // The enderman is removed on the very next tick after putting the block down. Since 49 *
        // 49 = 2401, the distance check means it ended more than 49 blocks from that spot.
        assertEquals(1, tickUntil(level, 5, enderman::isRemoved));
        assertTrue(enderman.distanceToSqr(finished) > 49 * 49);
    }

    @Test
    void job8_chestNearThePlayerIsStolenAndPutDownFarAway() {
        focused();
        ServerLevel level = world();
        player(level);
        set(level, CHEST, Blocks.CHEST);
        EnderMan enderman = enderman(level, 10.5, 10.5);
        tickUntil(level, 400, () -> enderman.getCarriedBlock() != null);
        assertFalse(is(level, CHEST, Blocks.CHEST));
        assertTrue(enderman.getCarriedBlock().is(Blocks.CHEST));
        tickUntil(level, 100, () -> enderman.getCarriedBlock() == null);
        BlockPos placed = near(level, enderman.blockPosition(), Blocks.CHEST);
        // The chest lands more than 45 blocks from where it stood, on top of the stone floor.
        assertTrue(Math.sqrt(placed.distSqr(CHEST)) > 45, placed::toString);
        assertTrue(is(level, placed.below(), Blocks.STONE));
    }

    /**
     * Returns the first cell holding the block within the 5 by 5 by 5 cube that spans 2 blocks
     * each way from center, and fails the test if there is none.
     */
    static BlockPos near(Level level, BlockPos center, Block block) {
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++)
                for (int dz = -2; dz <= 2; dz++)
                    if (is(level, center.offset(dx, dy, dz), block)) return center.offset(dx, dy, dz);
        return fail("no " + block + " near " + center);
    }

    @Test
    void job9_aCarriedBlockIsMovedAndPutDown() {
        ServerLevel level = world();
        set(level, new BlockPos(0, 96, 0), Blocks.STONE);
        EnderMan enderman = carrying(join(level, new EnderMan(EntityType.ENDERMAN, level), 0.5, 97, 0.5), Blocks.CHEST);
        // Waits up to 40000 ticks for the put-down; the expected y of 65 means the chest ended up
        // on the main floor and not on the pillar.
        tickUntil(level, 40000, () -> enderman.getCarriedBlock() == null);
        BlockPos placed = near(level, enderman.blockPosition(), Blocks.CHEST);
        assertEquals(65, placed.getY());
    }

    @Test
    void job10_creatureIsCarriedIntoLava() {
        focused();
        ServerLevel level = lavaEastOfThePlayer();
        // The pig stands between the player and the lava, which lies 10 to 18 blocks east.
        Animal pig = join(level, new Animal(EntityType.PIG, level), 4.5, 65, 4.5);
        EnderMan enderman = enderman(level, -10.5, -10.5);
        tickUntil(level, 400, () -> pig.getVehicle() == enderman);
        tickUntil(level, 100, () -> !pig.isPassenger());
        assertTrue(is(level, pig.blockPosition(), Blocks.LAVA));
        // It dropped the pig from within about 8 blocks of the lava, then teleported 30 or more.
        assertTrue(Math.sqrt(enderman.distanceToSqr(pig)) > 30 - 8);
    }

    @Test
    void job10_aCreatureAlreadyRidingIsCarriedIntoLavaFirst() {
        focused();
        ServerLevel level = lavaEastOfThePlayer();
        join(level, new Animal(EntityType.PIG, level), 4.5, 65, 4.5);
        // This pig is already riding the enderman when the test starts, and it must reach the lava
        // within 250 ticks even though a second pig stands near the player.
        Animal rider = join(level, new Animal(EntityType.PIG, level), -5.5, 65, 0.5);
        rider.startRiding(enderman(level, -5.5, 0.5));
        tickUntil(level, 250, () -> !rider.isPassenger());
        assertTrue(is(level, rider.blockPosition(), Blocks.LAVA));
    }

    /**
     * Replaces a 9 by 9 patch of floor, x 10 to 18 and z -4 to 4 at y 64, with lava east of the
     * player.
     */
    static ServerLevel lavaEastOfThePlayer() {
        ServerLevel level = world();
        player(level);
        for (int x = 10; x <= 18; x++)
            for (int z = -4; z <= 4; z++) set(level, new BlockPos(x, 64, z), Blocks.LAVA);
        return level;
    }

    @Test
    void job11_monsterIsDeliveredToThePlayer() {
        focused();
        ServerLevel level = world();
        Player player = player(level);
        Monster zombie = join(level, new Monster(EntityType.ZOMBIE, level), 25.5, 65, 0.5);
        // The spider is never carried; its block position is unchanged at the end.
        Monster spider = join(level, new Monster(EntityType.SPIDER, level), 25.5, 65, 10.5);
        EnderMan enderman = enderman(level, 20.5, 5.5);
        tickUntil(level, 400, zombie::isPassenger);
        tickUntil(level, 240, () -> !zombie.isPassenger());
        assertTrue(horizontalDistance(enderman, player) <= 5);
        // The zombie is set down exactly 1.5 blocks closer to the player than the enderman stands,
        // within 1e-9.
        assertEquals(horizontalDistance(enderman, player) - 1.5, horizontalDistance(zombie, player), 1e-9);
        tick(level, 1);
        // One tick after the drop, the enderman is more than 45 blocks from the player.
        assertTrue(horizontalDistance(enderman, player) > 45);
        assertEquals(new BlockPos(25, 65, 10), spider.blockPosition());
    }

    @Test
    void job11_aMonsterAlreadyRidingIsDeliveredFirst() {
        focused();
        ServerLevel level = world();
        Player player = player(level);
        join(level, new Monster(EntityType.ZOMBIE, level), 25.5, 65, 0.5);
        Monster rider = join(level, new Monster(EntityType.ZOMBIE, level), 20.5, 65, 5.5);
        // A monster already riding the enderman is delivered to within 5 blocks of the player,
        // even with another zombie placed in the world.
        rider.startRiding(enderman(level, 20.5, 5.5));
        tickUntil(level, 250, () -> !rider.isPassenger());
        assertTrue(horizontalDistance(rider, player) <= 5);
    }

    @Test
    void job12_combatDropsTheLoadAfterTheGraceAndWarpsToThePlayer() {
        focused();
        ServerLevel level = world();
        Player player = player(level);
        set(level, CHEST, Blocks.CHEST);
        EnderMan enderman = carrying(enderman(level, 20.5, 0.5), Blocks.STONE);
        AABB start = enderman.getBoundingBox();
        enderman.setTarget(player);
        // After 60 ticks of targeting, the carried stone is still held; within two more ticks it
        // is gone.
        tick(level, 60);
        assertNotNull(enderman.getCarriedBlock());
        tick(level, 2);
        assertNull(enderman.getCarriedBlock());
        // The stone is found as an item inside the enderman's starting box, so it was dropped
        // there before the enderman ended up within 4 blocks of the player.
        assertTrue(level.getEntities(null, start).stream()
                .anyMatch(e -> e instanceof ItemEntity item && item.getItem().is(Blocks.STONE)));
        assertTrue(horizontalDistance(enderman, player) <= 4);
        // While the target stays set, the chest is not stolen for 100 ticks; clearing the target
        // lets stealing resume within 100 ticks.
        tick(level, 100);
        assertTrue(is(level, CHEST, Blocks.CHEST));
        enderman.setTarget(null);
        tickUntil(level, 100, () -> !is(level, CHEST, Blocks.CHEST));
    }

    @Test
    void job13_blockAboveTheTargetedPlayerCracksAndBreaks() {
        ServerLevel level = world();
        Player player = player(level);
        BlockPos roof = new BlockPos(0, 67, 0);
        set(level, roof, Blocks.STONE);
        EnderMan enderman = enderman(level, 8.5, 0.5);
        enderman.setTarget(player);
        List<Integer> stages = new ArrayList<>();
        int ticks = 0;
        // Stops when the roof turns to air or after 399 ticks. A stage is recorded only when it is
        // non-negative and differs from the last one recorded.
        while (!level.getBlockState(roof).isAir() && ++ticks < 400) {
            level.tick();
            int stage = level.getDestroyProgress(roof);
            if (stage >= 0 && (stages.isEmpty() || stages.get(stages.size() - 1) != stage)) stages.add(stage);
        }
        // Each crack stage from 0 to 9 appears once and in order, and progress is back to -1 after
        // the break.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), stages);
        assertEquals(-1, level.getDestroyProgress(roof));
        assertTrue(level.getEntities(null, new AABB(-1, 66, -1, 2, 69, 2)).stream()
                .anyMatch(e -> e instanceof ItemEntity item && item.getItem().is(Blocks.STONE)));
    }

    @Test
    void job14_lowHealthEscapeTakesABlockAndVanishes() {
        ServerLevel level = world();
        Player player = player(level);
        set(level, CHEST, Blocks.CHEST);
        EnderMan enderman = enderman(level, 5.5, 0.5);
        Animal pig = join(level, new Animal(EntityType.PIG, level), 5.5, 65, 0.5);
        pig.startRiding(enderman);
        enderman.setTarget(player);
        enderman.setHealth(10);
        // Within 20 ticks the escape runs in full: the target is cleared, the pig is dropped, the
        // chest is taken, and the enderman is removed more than 45 blocks from the pig.
        tickUntil(level, 20, enderman::isRemoved);
        assertNull(enderman.getTarget());
        assertFalse(pig.isPassenger());
        assertFalse(is(level, CHEST, Blocks.CHEST));
        assertTrue(enderman.getCarriedBlock().is(Blocks.CHEST));
        assertTrue(horizontalDistance(enderman, pig) > 45);
    }

    @Test
    void job15_harassmentStalksThePlayerAndBreaksOneBlockAboveThem() {
        focused();
        Config.MISSIONS_BEFORE_VANISH.set(1);
        ServerLevel level = world();
        Player player = player(level);
        BlockPos roof = new BlockPos(0, 67, 0);
        set(level, roof, Blocks.STONE);
        EnderMan enderman = enderman(level, 10.5, 10.5);
        // Waits up to 4000 ticks for the roof to break. At that moment the enderman stands 3 to 7
        // blocks from the player and looks at the player's x and z.
        tickUntil(level, 4000, () -> level.getBlockState(roof).isAir());
        double distance = horizontalDistance(enderman, player);
        assertTrue(distance >= 3 && distance <= 7, () -> "distance " + distance);
        assertEquals(player.getX(), enderman.getLookControl().getWantedX());
        assertEquals(player.getZ(), enderman.getLookControl().getWantedZ());
        // The enderman vanishes within 100 more ticks but not before 40, so it lingers after the
        // break.
        int more = tickUntil(level, 100, enderman::isRemoved);
        assertTrue(more >= 40, () -> "finished after " + more);
    }

    @Test
    void job16_idleEndermanTeleportsNowAndThen() {
        Config.TELEPORT_IDLE_INTERVAL.set(50);
        ServerLevel level = world();
        set(level, new BlockPos(0, 96, 0), Blocks.STONE);
        EnderMan enderman = join(level, new EnderMan(EntityType.ENDERMAN, level), 0.5, 97, 0.5);
        List<Integer> moves = new ArrayList<>();
        Vec3 last = enderman.position();
        // Records every tick on which the enderman's position changed at all.
        for (int tick = 1; tick <= 2000; tick++) {
            level.tick();
            if (enderman.distanceToSqr(last) > 0) moves.add(tick);
            last = enderman.position();
        }
        // The first move comes between ticks 201 and 360, there are more than five moves, and
        // consecutive moves are more than 50 ticks apart, so the 50-tick interval sets a minimum
        // gap.
        assertTrue(moves.get(0) > 200 && moves.get(0) <= 360, moves::toString);
        assertTrue(moves.size() > 5, moves::toString);
        for (int i = 1; i < moves.size(); i++) assertTrue(moves.get(i) - moves.get(i - 1) > 50, moves::toString);
    }

    @Test
    void job17_noGriefingWithoutTheGameRule() {
        Config.IDLE_WANDER_CHANCE.set(0.0);
        Config.HARASSMENT_ENABLED.set(false);
        ServerLevel level = world();
        // With mobGriefing off, none of the jobs act in 20000 ticks: chest, roof, pig and zombie
        // stay where they are, and the far enderman keeps its stone.
        level.getGameRules().set(GameRules.RULE_MOBGRIEFING, false);
        Player player = player(level);
        set(level, CHEST, Blocks.CHEST);
        BlockPos roof = new BlockPos(0, 67, 0);
        set(level, roof, Blocks.STONE);
        Animal pig = join(level, new Animal(EntityType.PIG, level), 4.5, 65, 4.5);
        Monster zombie = join(level, new Monster(EntityType.ZOMBIE, level), 25.5, 65, 0.5);
        enderman(level, 10.5, 10.5);
        // The second enderman is given the player as target, so combat and the roof-breaking job
        // are checked too.
        enderman(level, -10.5, 10.5).setTarget(player);
        EnderMan far = carrying(enderman(level, 110.5, 110.5), Blocks.STONE);
        tick(level, 20000);
        assertTrue(is(level, CHEST, Blocks.CHEST));
        assertTrue(is(level, roof, Blocks.STONE));
        assertEquals(new BlockPos(4, 65, 4), pig.blockPosition());
        assertEquals(new BlockPos(25, 65, 0), zombie.blockPosition());
        assertNotNull(far.getCarriedBlock());
    }
}
