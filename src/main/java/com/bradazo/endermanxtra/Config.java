/*
 * Defines the mod's common settings as one NeoForge ModConfigSpec built from a single shared
 * builder. Each static field adds its key, default and allowed range to that builder as the class
 * initialises. SPEC is built last from everything defined above it and is registered by the mod
 * entry point. EndermanXtraEvents reads the values through getAsBoolean and getAsInt whenever an
 * event fires, so the current values apply to each spawn, mount or join that follows.
 */
package com.bradazo.endermanxtra;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common configuration for Enderman Xtra.
 * All gameplay tweaks are toggleable here.
 */
public class Config {

    /**
     * Every define call below appends to this builder in declaration order, so each key must be
     * unique within the spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // --- Spawning ----------------------------------------------------------

    public static final ModConfigSpec.BooleanValue SPAWN_BOOST_ENABLED = BUILDER
            .comment("Multiply the natural spawn weight of endermen (feature 1).")
            .define("spawnBoostEnabled", true);

    /**
     * With the default 3, the spawn hook adds two extra copies of each enderman entry, so it
     * appears three times. The lower bound of 1 leaves the spawn list untouched.
     */
    public static final ModConfigSpec.IntValue SPAWN_BOOST_MULTIPLIER = BUILDER
            .comment("How many times more likely endermen are to be picked for a natural spawn. 1 = vanilla.")
            .defineInRange("spawnBoostMultiplier", 3, 1, 200);

    // --- Teleportation -----------------------------------------------------

    public static final ModConfigSpec.BooleanValue FREQUENT_TELEPORT_ENABLED = BUILDER
            .comment("Endermen teleport far more often than vanilla (feature 2).")
            .define("frequentTeleportEnabled", true);

    /**
     * At 20 ticks per second, the default 120 is six seconds, and the range runs from a quarter
     * second to one minute.
     */
    public static final ModConfigSpec.IntValue TELEPORT_IDLE_INTERVAL = BUILDER
            .comment("Average ticks between random teleports while the enderman is not hostile.")
            .defineInRange("teleportIdleIntervalTicks", 120, 5, 1200);

    // --- Block stealing ----------------------------------------------------

    public static final ModConfigSpec.BooleanValue PICKUP_VALUABLE_BLOCKS = BUILDER
            .comment("Endermen actively seek out and steal valuable blocks such as chests and redstone wiring (feature 3).")
            .define("pickupValuableBlocks", true);

    /**
     * The range 4 to 64 caps how far the block search can reach.
     */
    public static final ModConfigSpec.IntValue VALUABLE_BLOCK_RADIUS = BUILDER
            .comment("Search radius (blocks) used when an enderman looks for valuable blocks.")
            .defineInRange("valuableBlockSearchRadius", 16, 4, 64);

    /**
     * The join hook reads this to decide whether CarryImportantEntityGoal is installed.
     */
    public static final ModConfigSpec.BooleanValue CARRY_IMPORTANT_ENTITIES = BUILDER
            .comment("Endermen pick up important entities near players (pets, livestock, villagers) and drop them in dangerous places such as lava (feature 4).")
            .define("carryImportantEntities", true);

    /**
     * Four chunks of 16 blocks span 64 blocks, and half of that gives the default of 32.
     */
    public static final ModConfigSpec.IntValue CARRY_ENTITY_SEARCH_RADIUS = BUILDER
            .comment("Search radius (blocks) for important entities to carry (half size of the player 4x4 chunk area).")
            .defineInRange("carryEntitySearchRadius", 32, 4, 96);

    /**
     * The join hook reads this to decide whether CarryMonsterGoal is installed.
     */
    public static final ModConfigSpec.BooleanValue CARRY_MONSTERS = BUILDER
            .comment("Endermen pick up nearby monsters and drop them right next to players (feature 5).")
            .define("carryMonsters", true);

    /**
     * The default of 48 reaches further than the 32 used for important entities.
     */
    public static final ModConfigSpec.IntValue CARRY_MONSTER_SEARCH_RADIUS = BUILDER
            .comment("Search radius (blocks) for monsters to carry.")
            .defineInRange("carryMonsterSearchRadius", 48, 4, 128);

    // --- Vehicle protection ------------------------------------------------

    public static final ModConfigSpec.BooleanValue PREVENT_VEHICLE_RIDING = BUILDER
            .comment("Endermen cannot ride boats or minecarts, and are ejected if they already are (feature 6).")
            .define("preventVehicleRiding", true);

    // --- Combat support ----------------------------------------------------

    public static final ModConfigSpec.BooleanValue BREAK_BLOCKING_BLOCKS = BUILDER
            .comment("While hostile, endermen break breakable blocks above a player's head that block their attack. Blocks with hardness -1 (bedrock, etc.) are never broken (feature 7).")
            .define("breakBlockingBlocks", true);

    /**
     * The join hook reads this to decide whether LowHpEscapeGoal is installed.
     */
    public static final ModConfigSpec.BooleanValue LOW_HP_ESCAPE = BUILDER
            .comment("Endermen below the health threshold steal a valuable block, teleport far away and despawn (feature 8).")
            .define("lowHpEscape", true);

    /**
     * The value is a fraction rather than hit points, so for a mob with 40 max health the default
     * of 0.25 marks 10 health.
     */
    public static final ModConfigSpec.DoubleValue LOW_HP_THRESHOLD = BUILDER
            .comment("Health fraction (of max health) below which the low-HP escape behavior triggers.")
            .defineInRange("lowHpThreshold", 0.25, 0.01, 1.0);

    // --- Vanilla stealing replacement --------------------------------------

    public static final ModConfigSpec.BooleanValue OVERRIDE_VANILLA_STEALING = BUILDER
            .comment("Disable the vanilla enderman take/leave block goals so endermen only ever steal valuable blocks, never grass/dirt/flowers etc.")
            .define("overrideVanillaStealing", true);

    /**
     * The join hook reads this to decide whether RelocateStolenBlockGoal is installed, at the
     * lowest priority of the custom goals.
     */
    public static final ModConfigSpec.BooleanValue RELOCATE_STOLEN_BLOCKS = BUILDER
            .comment("Endermen teleport away with stolen blocks and leave them somewhere else instead of dropping them in place.")
            .define("relocateStolenBlocks", true);

    // --- Long-chain mission AI ---------------------------------------------

    public static final ModConfigSpec.BooleanValue MISSION_CHAIN_ENABLED = BUILDER
            .comment("Master switch for the long-chain mission AI. When disabled, endermen keep vanilla behavior (plus spawn boost and vehicle protection).")
            .define("missionChainEnabled", true);

    /**
     * This flag also removes the vanilla freeze goal and installs CombatGoal at join.
     */
    public static final ModConfigSpec.BooleanValue AGGRESSIVE_COMBAT = BUILDER
            .comment("While hostile, endermen teleport straight to the player to attack instead of freezing when stared at.")
            .define("aggressiveCombat", true);

    /**
     * The join hook reads this to decide whether HarassmentGoal is installed.
     */
    public static final ModConfigSpec.BooleanValue HARASSMENT_ENABLED = BUILDER
            .comment("Endermen stalk players from behind and stare at them when no better mission is available.")
            .define("harassmentEnabled", true);

    /**
     * The default of 300 ticks is 15 seconds, and the upper bound of 72000 ticks is one hour.
     */
    public static final ModConfigSpec.IntValue POST_MISSION_COOLDOWN_TICKS = BUILDER
            .comment("Ticks (20 = 1 second) after finishing a carry/harassment chain during which none of those four chains can be picked again.")
            .defineInRange("postMissionCooldownTicks", 300, 0, 72000);

    /**
     * The lower bound of 1 means at least one chain is always allowed.
     */
    public static final ModConfigSpec.IntValue MISSIONS_BEFORE_VANISH = BUILDER
            .comment("How many completed carry/harassment chains an enderman can do before it teleports far away and despawns.")
            .defineInRange("missionsBeforeVanish", 5, 1, 100);

    /**
     * The value is a distance in blocks, between 0 and 64.
     */
    public static final ModConfigSpec.DoubleValue MONSTER_EXCLUDE_PLAYER_RADIUS = BUILDER
            .comment("Monster delivery ignores monsters closer than this to any player (blocks).")
            .defineInRange("monsterExcludePlayerRadius", 15.0, 0.0, 64.0);

    /**
     * The default of 0.25 means roughly one idle decision in four is a wander.
     */
    public static final ModConfigSpec.DoubleValue IDLE_WANDER_CHANCE = BUILDER
            .comment("Chance (0-1) that an idle enderman just wanders instead of starting a mission.")
            .defineInRange("idleWanderChance", 0.25, 0.0, 1.0);

    /**
     * Static initialisers run in textual order, so any value declared below this line would not be
     * part of the built spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
