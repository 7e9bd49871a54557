/*
 * Hooks game events to reshape enderman behaviour according to Config values read when each event
 * fires. Monster spawn lists get extra enderman entries, and an enderman trying to board a boat or
 * minecart has the mount cancelled. Each enderman joining a level has selected vanilla goals
 * removed, and on the server it also receives custom goals. The mission goals installed on one
 * join share a single EndermanXtraBrain, while the combat, block-breaking and relocation goals
 * receive only the enderman.
 */
package com.bradazo.endermanxtra;

import com.bradazo.endermanxtra.brain.EndermanXtraBrain;
import com.bradazo.endermanxtra.goal.BrainGoal;
import com.bradazo.endermanxtra.goal.BreakBlockAbovePlayerGoal;
import com.bradazo.endermanxtra.goal.CarryImportantEntityGoal;
import com.bradazo.endermanxtra.goal.CarryMonsterGoal;
import com.bradazo.endermanxtra.goal.CombatGoal;
import com.bradazo.endermanxtra.goal.FrequentTeleportGoal;
import com.bradazo.endermanxtra.goal.HarassmentGoal;
import com.bradazo.endermanxtra.goal.LowHpEscapeGoal;
import com.bradazo.endermanxtra.goal.PickupValuableBlockGoal;
import com.bradazo.endermanxtra.goal.RelocateStolenBlockGoal;

import java.util.ArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * All gameplay hooks of Enderman Xtra.
 */
public class EndermanXtraEvents {

    // =====================================================================
    // Boost natural enderman spawning
    // =====================================================================
    @SubscribeEvent
    public static void onPotentialSpawns(LevelEvent.PotentialSpawns event) {
        // Checking the toggle first skips the whole list scan when the feature is off.
        if (!Config.SPAWN_BOOST_ENABLED.getAsBoolean()) {
            return;
        }
        int multiplier = Config.SPAWN_BOOST_MULTIPLIER.getAsInt();
        // A multiplier of 1 would add zero copies, so returning early avoids scanning the list for
        // nothing.
        if (multiplier <= 1) {
            return;
        }
        // Only the monster category's candidate list is boosted.
        if (event.getMobCategory() != MobCategory.MONSTER) {
            return;
        }
        // Iterate a snapshot: adding entries changes the list backing the event's view.
        for (MobSpawnSettings.SpawnerData data : new ArrayList<>(event.getSpawnerDataList())) {
            // Each copy keeps the original weight. With a multiplier of 3, the loop runs for i = 1
            // and i = 2, giving three identical entries and three times the original share of the
            // weighted pick.
            if (data.type == EntityType.ENDERMAN) {
                for (int i = 1; i < multiplier; i++) {
                    event.addSpawnerData(data);
                }
            }
        }
    }

    // =====================================================================
    // Endermen can't ride boats or minecarts
    // =====================================================================
    @SubscribeEvent
    public static void onMount(EntityMountEvent event) {
        if (!Config.PREVENT_VEHICLE_RIDING.getAsBoolean()) {
            return;
        }
        // Dismount events pass through, so an enderman can always leave a vehicle.
        if (!event.isMounting()) {
            return;
        }
        Entity mount = event.getEntityBeingMounted();
        // Without a mount there is nothing to test, so the event is left alone.
        if (mount == null) {
            return;
        }
        // Only boats and minecarts are blocked, and any other mount stays allowed.
        if (event.getEntityMounting() instanceof EnderMan && (mount instanceof Boat || mount instanceof AbstractMinecart)) {
            event.setCanceled(true);
        }
    }

    // =====================================================================
    // Vanilla goal replacement + goal injection
    // =====================================================================
    private static void removeVanillaGoals(EnderMan enderman) {
        // With the master switch off, every vanilla goal is kept, including the take, leave and
        // freeze goals.
        if (!Config.MISSION_CHAIN_ENABLED.getAsBoolean()) {
            // Mission chain off: keep everything vanilla.
            return;
        }
        if (Config.OVERRIDE_VANILLA_STEALING.getAsBoolean()) {
            // Goals are matched by simple class name, and removeAllGoals drops every goal that
            // matches, not just the first.
            enderman.goalSelector.removeAllGoals(goal -> {
                String name = goal.getClass().getSimpleName();
                return "EndermanTakeBlockGoal".equals(name) || "EndermanLeaveBlockGoal".equals(name);
            });
        }
        if (Config.AGGRESSIVE_COMBAT.getAsBoolean()) {
            // Removing the freeze goal stops the vanilla behaviour that halts an enderman when it
            // is stared at, so CombatGoal can act instead.
            enderman.goalSelector.removeAllGoals(goal -> "EndermanFreezeWhenLookedAt".equals(goal.getClass().getSimpleName()));
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof EnderMan enderman)) {
            return;
        }
        Level level = event.getLevel();
        // This runs before the server check, so client-side copies of the enderman lose the same
        // vanilla goals.
        removeVanillaGoals(enderman);
        // Everything below runs only on the server.
        if (!(level instanceof ServerLevel)) {
            return;
        }
        // This ejects an enderman that joins the level while already seated in a boat or minecart.
        if (Config.PREVENT_VEHICLE_RIDING.getAsBoolean() && enderman.isPassenger()) {
            Entity vehicle = enderman.getVehicle();
            if (vehicle instanceof Boat || vehicle instanceof AbstractMinecart) {
                enderman.stopRiding();
            }
        }
        if (!Config.MISSION_CHAIN_ENABLED.getAsBoolean()) {
            // Mission chain off: keep everything vanilla.
            return;
        }

        // A new brain is made on every join. If the enderman rejoins, addGoal skips goal classes
        // it already has, so those existing goals keep their first brain.
        final EndermanXtraBrain brain = new EndermanXtraBrain(enderman);
        // In a GoalSelector, a lower number means a higher priority, so these goals are ranked
        // relative to 0.
        final int base = 0;

        // Always present while the Xtra AI is active.
        addGoal(enderman, base,     new BrainGoal(enderman, brain), true);

        // Mission goals sharing the brain.
        addGoal(enderman, base,     new PickupValuableBlockGoal(enderman, brain), Config.PICKUP_VALUABLE_BLOCKS.getAsBoolean());
        // The mission goals all share priority 0 and the same brain instance, so they can
        // coordinate through that shared state.
        addGoal(enderman, base,     new CarryImportantEntityGoal(enderman, brain), Config.CARRY_IMPORTANT_ENTITIES.getAsBoolean());
        addGoal(enderman, base,     new CarryMonsterGoal(enderman, brain), Config.CARRY_MONSTERS.getAsBoolean());
        addGoal(enderman, base,     new LowHpEscapeGoal(enderman, brain), Config.LOW_HP_ESCAPE.getAsBoolean());
        addGoal(enderman, base,     new HarassmentGoal(enderman, brain), Config.HARASSMENT_ENABLED.getAsBoolean());

        // Combat overrides.
        addGoal(enderman, base + 1, new CombatGoal(enderman), Config.AGGRESSIVE_COMBAT.getAsBoolean());
        // The custom goals sit at priorities 0, 1, 3, 4 and 9, and the smaller numbers win when
        // goals compete.
        addGoal(enderman, base + 3, new BreakBlockAbovePlayerGoal(enderman), Config.BREAK_BLOCKING_BLOCKS.getAsBoolean());
        addGoal(enderman, base + 4, new FrequentTeleportGoal(enderman, brain), Config.FREQUENT_TELEPORT_ENABLED.getAsBoolean());

        // As the largest number used here, relocation gives way to every other custom goal.
        addGoal(enderman, base + 9, new RelocateStolenBlockGoal(enderman), Config.RELOCATE_STOLEN_BLOCKS.getAsBoolean());
    }

    /**
     * Adds the goal unless the flag is off or a goal of the same class is
     * already registered, so re-joining the level adds no duplicates.
     */
    private static void addGoal(EnderMan enderman, int priority, Goal goal, boolean enabled) {
        // A disabled feature simply leaves its goal uninstalled.
        if (!enabled) {
            return;
        }
        // The check compares exact classes, so a goal of that class already present blocks the new
        // one regardless of its priority or brain.
        for (WrappedGoal wrapped : enderman.goalSelector.getAvailableGoals()) {
            if (wrapped.getGoal().getClass() == goal.getClass()) {
                return;
            }
        }
        enderman.goalSelector.addGoal(priority, goal);
    }
}
