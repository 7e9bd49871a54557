/*
 * Keeps one enderman's current mission and picks the next one, driven each tick by BrainGoal.
 * tick() first handles a pending vanish, then low-health escape, then combat with a targeted
 * player. Only when the chain is IDLE and both timers have passed does it pick a nearby player and
 * try a carry mission or harassment. Mission goals read the chosen targets through the getters and
 * end a chain with abortChain or finishChain. finishChain counts completions and, at the
 * configured limit, marks the enderman to vanish on the next tick.
 */
package com.bradazo.endermanxtra.brain;

import com.bradazo.endermanxtra.Config;
import com.bradazo.endermanxtra.EndermanXtraHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;

public class EndermanXtraBrain {
    /**
     * Search radius, in blocks, for the player that a mission is aimed at.
     */
    private static final double MISSION_PLAYER_RANGE = 96.0D;
    /**
     * Passed together with the configured block radius to the valuable-block search around the
     * player.
     */
    private static final int BLOCK_CHUNK_RADIUS = 2;

    private final EnderMan enderman;

    /**
     * Only IDLE lets tick() select a new mission, and each mission goal checks this value before
     * it runs or continues.
     */
    private MissionChain activeChain = MissionChain.IDLE;
    private Player targetPlayer;
    private BlockPos blockTarget;
    private Entity creatureTarget;
    private Entity monsterTarget;

    /**
     * Game tick before which no new mission is picked; the constructor sets it 100 to 199 ticks
     * ahead, so a fresh enderman waits before its first pick.
     */
    private long nextSelectionTick;
    /**
     * Set by finishChain; selection stays blocked until this game tick has passed, whatever
     * nextSelectionTick says.
     */
    private long carryCooldownUntil;
    private int missionCompletions;
    /**
     * Set by finishChain after enough completions; the next tick() removes the enderman and does
     * nothing else.
     */
    private boolean pendingVanish;
    /**
     * Counts ticks spent facing a targeted player while holding something; it is reset whenever
     * that wait ends or no player is targeted.
     */
    private int combatStareTicks;

    public EndermanXtraBrain(EnderMan enderman) {
        this.enderman = enderman;
        this.nextSelectionTick = enderman.level().getGameTime() + 100 + enderman.getRandom().nextInt(100);
    }

    public MissionChain getActiveChain() {
        return activeChain;
    }

    public Player getTargetPlayer() {
        return targetPlayer;
    }

    public BlockPos getBlockTarget() {
        return blockTarget;
    }

    public Entity getCreatureTarget() {
        return creatureTarget;
    }

    public Entity getMonsterTarget() {
        return monsterTarget;
    }

    /**
     * Each check returns when it applies, so the order sets priority: vanish, then escape, then
     * combat, then leaving combat, then selection. Does nothing on the client or for a dead or
     * removed enderman.
     */
    public void tick() {
        if (enderman.level().isClientSide || enderman.isRemoved() || !enderman.isAlive()) return;

        long now = enderman.level().getGameTime();

        if (pendingVanish) {
            vanish();
            return;
        }

        // ESCAPE is set again on every tick while health stays at or below the threshold, so it
        // overrides any running mission; e.g. with max health 40 and a threshold of 0.25, this
        // applies at 10 health or less.
        if (Config.LOW_HP_ESCAPE.getAsBoolean()
                && enderman.getHealth() <= enderman.getMaxHealth() * Config.LOW_HP_THRESHOLD.getAsDouble()) {
            setChain(MissionChain.ESCAPE);
            return;
        }

        if (enderman.getTarget() instanceof Player) {
            boolean carrying = !enderman.getPassengers().isEmpty() || enderman.getCarriedBlock() != null;
            // a player hit us within the last 100 ticks
            boolean attacked = enderman.getLastHurtByMob() instanceof Player
                    && enderman.tickCount - enderman.getLastHurtByMobTimestamp() < 100;
            // With something held and no recent hit, the counter runs 1 to 60 with an early
            // return, and on the 61st tick it falls through into combat.
            if (carrying && !attacked) {
                // while carrying and not attacked, wait up to 60 ticks before switching to combat
                if (++combatStareTicks <= 60) return;
            }
            combatStareTicks = 0;
            if (activeChain != MissionChain.COMBAT) {
                setChain(MissionChain.COMBAT);
                // Held blocks and riders are dropped only on the switch into COMBAT, not on every
                // combat tick.
                EndermanXtraHelper.dropHeldAndRidden(enderman);
            }
            return;
        }

        combatStareTicks = 0;

        // Once no player is targeted, combat ends and nextSelectionTick moves to 10 ticks ahead;
        // carryCooldownUntil still applies.
        if (activeChain == MissionChain.COMBAT) {
            setChain(MissionChain.IDLE);
            nextSelectionTick = now + 10;
            return;
        }

        // Any other active chain is left to its goal to finish or abort.
        if (activeChain != MissionChain.IDLE) return;
        if (now < carryCooldownUntil) return;
        if (now < nextSelectionTick) return;

        targetPlayer = enderman.level().getNearestPlayer(enderman, MISSION_PLAYER_RANGE);
        // The selection time is not moved when no player is in range, so the search repeats on the
        // next tick.
        if (targetPlayer == null) return;

        // Set before the idle roll, so a skipped round also waits 60 to 119 ticks.
        nextSelectionTick = now + 60 + enderman.getRandom().nextInt(60);

        // With the configured idle chance, skip picking a mission this round.
        if (enderman.getRandom().nextFloat() < Config.IDLE_WANDER_CHANCE.getAsDouble()) return;

        // A successful pick also leaves the matching target field filled for the mission goal to
        // read.
        MissionChain pick = pickRandomCarryMission();
        if (pick != null) {
            setChain(pick);
            return;
        }

        // No carry targets around -> harassment if configured and the player is within 32 blocks
        if (Config.HARASSMENT_ENABLED.getAsBoolean()
                && enderman.distanceToSqr(targetPlayer) <= 32 * 32
                && enderman.getRandom().nextFloat() < 0.6f) {
            setChain(MissionChain.HARASS);
        }
    }

    /**
     * Tries the three carry missions once each, starting at a random one and wrapping; e.g. start
     * 2 checks MONSTER_DELIVERY, then BLOCK_STEAL, then ENTITY_CARRY. Returns the first one whose
     * config switch is on and whose search finds a target, or null. Targets are cleared first, so
     * no stale target from an earlier pick remains.
     */
    private MissionChain pickRandomCarryMission() {
        clearTargets();
        MissionChain[] options = {
                MissionChain.BLOCK_STEAL,
                MissionChain.ENTITY_CARRY,
                MissionChain.MONSTER_DELIVERY
        };
        int start = enderman.getRandom().nextInt(options.length);
        for (int i = 0; i < options.length; i++) {
            MissionChain c = options[(start + i) % options.length];
            switch (c) {
                case BLOCK_STEAL -> {
                    if (Config.PICKUP_VALUABLE_BLOCKS.getAsBoolean()) {
                        blockTarget = EndermanXtraHelper.findValuableBlockNearPlayer(
                                enderman.level(), targetPlayer.blockPosition(),
                                BLOCK_CHUNK_RADIUS, Config.VALUABLE_BLOCK_RADIUS.getAsInt());
                        if (blockTarget != null) return c;
                    }
                }
                case ENTITY_CARRY -> {
                    if (Config.CARRY_IMPORTANT_ENTITIES.getAsBoolean()) {
                        creatureTarget = EndermanXtraHelper.findCreatureNearPlayer(
                                enderman.level(), targetPlayer.blockPosition(),
                                Config.CARRY_ENTITY_SEARCH_RADIUS.getAsInt());
                        if (creatureTarget != null) return c;
                    }
                }
                case MONSTER_DELIVERY -> {
                    if (Config.CARRY_MONSTERS.getAsBoolean()) {
                        monsterTarget = EndermanXtraHelper.findMonsterAround(
                                enderman, Config.CARRY_MONSTER_SEARCH_RADIUS.getAsInt());
                        if (monsterTarget != null) return c;
                    }
                }
            }
        }
        return null;
    }

    private void setChain(MissionChain chain) {
        this.activeChain = chain;
    }

    /**
     * Does nothing unless the caller's chain is still active, so a goal that stops late cannot
     * cancel another mission. It counts no completion, and the next pick is allowed 10 to 29 ticks
     * later.
     */
    public void abortChain(MissionChain expected) {
        if (activeChain != expected) return;
        activeChain = MissionChain.IDLE;
        clearTargets();
        nextSelectionTick = enderman.level().getGameTime() + 10 + enderman.getRandom().nextInt(20);
    }

    /**
     * Unlike abortChain, this resets whatever chain is active. It starts the post-mission cooldown
     * and counts a completion; e.g. with MISSIONS_BEFORE_VANISH at 3, the third call sets
     * pendingVanish instead of scheduling the next pick.
     */
    public void finishChain() {
        activeChain = MissionChain.IDLE;
        clearTargets();
        long now = enderman.level().getGameTime();
        carryCooldownUntil = now + Config.POST_MISSION_COOLDOWN_TICKS.getAsInt();
        missionCompletions++;
        if (missionCompletions >= Config.MISSIONS_BEFORE_VANISH.getAsInt()) {
            pendingVanish = true;
        } else {
            nextSelectionTick = now + 20 + enderman.getRandom().nextInt(60);
        }
    }

    /**
     * The flag is cleared first. Particles and sound use the position left by teleportFar, and
     * then the enderman is removed from the world.
     */
    private void vanish() {
        pendingVanish = false;
        activeChain = MissionChain.IDLE;
        EndermanXtraHelper.teleportFar(enderman, 50);
        if (enderman.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.PORTAL,
                    enderman.getX(), enderman.getEyeY(), enderman.getZ(), 40, 0.5, 0.5, 0.5, 0.15);
        }
        enderman.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0f, 1.0f);
        enderman.discard();
    }

    private void clearTargets() {
        blockTarget = null;
        creatureTarget = null;
        monsterTarget = null;
    }
}
