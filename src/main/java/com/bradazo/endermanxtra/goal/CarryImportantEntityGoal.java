/*
 * Runs the ENTITY_CARRY mission: the enderman reaches the creature the brain chose, makes it ride,
 * drops it into nearby lava or water, and teleports away. canUse claims an important rider already
 * carried or the brain's creature target, and aborts the chain when it cannot run. tick first gets
 * the creature riding by teleporting or walking close, then searches once for lava and once for
 * water within 24 blocks. Timeouts abort the chain, while a drop or a failed search calls
 * finishChain. stop unseats any rider and calls abortChain, which does nothing once finishChain
 * has set the chain to IDLE.
 */
package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.Config;
import com.bradazo.endermanxtra.EndermanXtraHelper;
import com.bradazo.endermanxtra.brain.EndermanXtraBrain;
import com.bradazo.endermanxtra.brain.MissionChain;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CarryImportantEntityGoal extends Goal {
    /**
     * Ticks the dispose phase waits with no hazard found before it teleports away and finishes the
     * chain anyway.
     */
    private static final int HAZARD_SEARCH_LIMIT = 40;
    private final EnderMan enderman;
    private final EndermanXtraBrain brain;
    private LivingEntity carried;
    private int phase; // 0 acquire, 1 dispose
    private BlockPos hazardPos;
    private boolean waterHazard;
    /**
     * These flags make each fluid search run once; they are reset when a found hazard no longer
     * holds its fluid.
     */
    private boolean searchedLava;
    private boolean searchedWater;
    private int timer;
    private int fallbackTicks;
    /**
     * Failed teleports in a row towards the creature; more than 8 makes the enderman walk towards
     * it.
     */
    private int approachFailures;

    public CarryImportantEntityGoal(EnderMan enderman, EndermanXtraBrain brain) {
        this.enderman = enderman;
        this.brain = brain;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (enderman.level().isClientSide) return false;
        if (!enderman.isAlive() || enderman.isPassenger()) return false;
        if (brain.getActiveChain() != MissionChain.ENTITY_CARRY) return false;
        // A held block, or griefing not being allowed, cancels the mission outright instead of
        // waiting.
        if (enderman.getCarriedBlock() != null) { brain.abortChain(MissionChain.ENTITY_CARRY); return false; }
        if (!EndermanXtraHelper.canGrief(enderman)) { brain.abortChain(MissionChain.ENTITY_CARRY); return false; }

        // An important creature that already rides takes priority over the brain's target, so a
        // carry in progress resumes when the goal restarts.
        if (!enderman.getPassengers().isEmpty() && enderman.getFirstPassenger() instanceof LivingEntity e) {
            if (EndermanXtraHelper.isImportantEntityType(e)) {
                carried = e;
                return true;
            }
        }
        Entity target = brain.getCreatureTarget();
        if (target instanceof LivingEntity le && le.isAlive() && !le.isRemoved()) {
            carried = le;
            return true;
        }
        brain.abortChain(MissionChain.ENTITY_CARRY);
        return false;
    }

    @Override
    public void start() {
        phase = carried.getVehicle() == enderman ? 1 : 0;
        timer = 0;
        fallbackTicks = 0;
        approachFailures = 0;
        hazardPos = null;
        waterHazard = false;
        searchedLava = false;
        searchedWater = false;
    }

    @Override
    public boolean canContinueToUse() {
        if (!enderman.isAlive()) return false;
        if (brain.getActiveChain() != MissionChain.ENTITY_CARRY) return false;
        // Stops at low health even when LOW_HP_ESCAPE is off, since this check does not read that
        // switch.
        if (enderman.getHealth() <= enderman.getMaxHealth() * Config.LOW_HP_THRESHOLD.getAsDouble()) return false;
        return carried != null && carried.isAlive() && !carried.isRemoved();
    }

    @Override
    public void tick() {
        timer++;
        Level level = enderman.level();

        if (carried.getVehicle() != enderman) {
            if (timer > 120) {
                brain.abortChain(MissionChain.ENTITY_CARRY);
                return;
            }
            // keep teleporting closer; only walk towards the carried mob after repeated teleport failures
            double dist = enderman.distanceToSqr(carried);
            // 9.0 is 3 blocks squared. A teleport is tried on every 4th tick (ticks 4, 8, 12 and
            // so on). After nine failures in a row, 36 ticks, walking starts and repeats each tick
            // until a teleport succeeds.
            if (dist > 9.0) {
                if (timer % 4 == 0) {
                    if (EndermanXtraHelper.teleportNear(enderman, carried, 1.0, 2.0)) {
                        approachFailures = 0;
                    } else {
                        approachFailures++;
                    }
                }
                if (approachFailures > 8) {
                    enderman.getNavigation().moveTo(carried, 1.4);
                }
            } else if (carried.startRiding(enderman)) {
                phase = 1;
                timer = 0;
                fallbackTicks = 0;
                hazardPos = null;
                waterHazard = false;
                searchedLava = false;
                searchedWater = false;
            }
            return;
        }

        if (timer > 300) {
            brain.abortChain(MissionChain.ENTITY_CARRY);
            return;
        }

        if (phase == 1) {
            // search for lava first, then water, once each; the found hazard is kept
            if (hazardPos == null && !searchedLava) {
                searchedLava = true;
                hazardPos = EndermanXtraHelper.findLava(level, enderman.blockPosition(), 24);
            }
            // waterHazard chooses the fluid tag checked below and the particle type shown on the
            // drop.
            if (hazardPos == null && !searchedWater) {
                searchedWater = true;
                hazardPos = EndermanXtraHelper.findWater(level, enderman.blockPosition(), 24);
                waterHazard = true;
            }
            // Both searches have run with no result; on the 41st such tick the enderman leaves,
            // and the mission still counts as finished.
            if (hazardPos == null) {
                if (++fallbackTicks > HAZARD_SEARCH_LIMIT) {
                    EndermanXtraHelper.teleportFar(enderman, 50);
                    brain.finishChain();
                }
                return;
            }
            // Checked on every tick before use, so a hazard that has been filled or has flowed
            // away restarts both searches.
            if (!level.getFluidState(hazardPos).is(waterHazard ? FluidTags.WATER : FluidTags.LAVA)) {
                // the fluid at the hazard is gone -- look again next tick
                hazardPos = null;
                waterHazard = false;
                searchedLava = false;
                searchedWater = false;
                return;
            }
            // 64.0 is 8 blocks squared. Farther than that, it tries a standable spot within 3
            // blocks of the fluid, then within 6, and falls back to teleportNear when there is no
            // spot or the teleport fails. The drop below happens on this tick whether or not any
            // teleport worked.
            if (enderman.distanceToSqr(Vec3.atCenterOf(hazardPos)) > 64.0) {
                BlockPos anchor = EndermanXtraHelper.findStandableSpotNear(level, hazardPos, 3);
                if (anchor == null) anchor = EndermanXtraHelper.findStandableSpotNear(level, hazardPos, 6);
                if (anchor != null) {
                    if (!EndermanXtraHelper.teleportTo(enderman, anchor)) {
                        EndermanXtraHelper.teleportNear(enderman, hazardPos, 1.0, 5.0);
                    }
                } else {
                    EndermanXtraHelper.teleportNear(enderman, hazardPos, 1.0, 5.0);
                }
            }
            // Placing the creature at the centre of the fluid block drops it into the fluid.
            carried.stopRiding();
            carried.setPos(hazardPos.getX() + 0.5, hazardPos.getY() + 0.5, hazardPos.getZ() + 0.5);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(waterHazard ? ParticleTypes.SPLASH : ParticleTypes.LAVA,
                        carried.getX(), carried.getY() + 1, carried.getZ(), 12, 0.4, 0.4, 0.4, 0.1);
            }
            EndermanXtraHelper.teleportFar(enderman, 30);
            brain.finishChain();
        }
    }

    @Override
    public void stop() {
        if (carried != null && carried.getVehicle() == enderman) {
            carried.stopRiding();
        }
        carried = null;
        brain.abortChain(MissionChain.ENTITY_CARRY);
    }
}
