package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.EndermanXtraHelper;
import com.bradazo.endermanxtra.brain.EndermanXtraBrain;
import com.bradazo.endermanxtra.brain.MissionChain;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Block-steal chain. Four phases in sequence:
 *
 * <p><b>approach</b> – get within 2.5 blocks of the valuable block, trying a
 * short teleport every 4 ticks; after more than 8 failed teleports it also
 * walks there.</p>
 * <p><b>pickup</b> – try to take the block; abort if that fails for 3 s.</p>
 * <p><b>teleport</b> – warp far away.</p>
 * <p><b>drop</b> – try to place the carried block nearby.</p>
 * <p>The {@link RelocateStolenBlockGoal} keeps the block moving around
 * afterwards.</p>
 */
public class PickupValuableBlockGoal extends Goal {

    private final EnderMan enderman;
    private final EndermanXtraBrain brain;
    private int phase;
    private BlockPos target;
    private int timer;
    private int approachFailures;

    public PickupValuableBlockGoal(EnderMan enderman, EndermanXtraBrain brain) {
        this.enderman = enderman;
        this.brain = brain;
        // Only MOVE is held, so look goals may still run during the mission.
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (enderman.level().isClientSide) return false;
        if (!enderman.isAlive() || enderman.isPassenger() || !enderman.getPassengers().isEmpty()) return false;
        if (brain.getActiveChain() != MissionChain.BLOCK_STEAL) return false;
        // Aborts the chain rather than just refusing, so BLOCK_STEAL does not stay active while
        // this goal cannot run.
        if (enderman.getCarriedBlock() != null || !EndermanXtraHelper.canGrief(enderman)) {
            brain.abortChain(MissionChain.BLOCK_STEAL);
            return false;
        }
        // The target is read here and cleared in stop, so each run takes the brain's current
        // block.
        this.target = brain.getBlockTarget();
        if (this.target == null) {
            brain.abortChain(MissionChain.BLOCK_STEAL);
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        this.phase = 0;
        this.timer = 0;
        this.approachFailures = 0;
    }

    @Override
    public boolean canContinueToUse() {
        if (!enderman.isAlive() || brain.getActiveChain() != MissionChain.BLOCK_STEAL) {
            return false;
        }
        // Before pickup, it keeps going while the block is still there and nothing is carried;
        // after pickup, only while something is carried.
        if (phase <= 1) {
            return target != null && enderman.getCarriedBlock() == null
                    && !enderman.level().getBlockState(target).isAir();
        }
        return enderman.getCarriedBlock() != null;
    }

    @Override
    public void tick() {
        timer++;
        Level level = enderman.level();
        switch (phase) {
            case 0 -> { // APPROACH
                if (target == null) {
                    brain.finishChain();
                    return;
                }
                BlockState s = level.getBlockState(target);
                // Abort if the block was removed or is no longer worth taking.
                if (s.isAir() || !EndermanXtraHelper.isHighValueBlock(level, target, s)) {
                    brain.abortChain(MissionChain.BLOCK_STEAL);
                    return;
                }
                double distSq = enderman.distanceToSqr(Vec3.atCenterOf(target));
                if (distSq > 6.25) {  // > 2.5 blocks
                    // A teleport is tried on every fourth tick.
                    if (timer % 4 == 0) {
                        if (EndermanXtraHelper.teleportNear(enderman, target, 1.0, 2.0)) {
                            approachFailures = 0;
                        } else {
                            approachFailures++;
                        }
                    }
                    // After nine straight failures (about 36 ticks) it also walks, re-issuing the
                    // path each tick; a later successful teleport resets the count.
                    if (approachFailures > 8) {
                        enderman.getNavigation().moveTo(
                                target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 1.3);
                    }
                    return;
                }
                // PICKUP runs on the next tick; resetting timer makes its 60-tick limit count from
                // arrival.
                phase = 1;
                timer = 0;
            }
            case 1 -> { // PICKUP
                if (EndermanXtraHelper.pickUpBlock(enderman, target)) {
                    phase = 2;
                    timer = 0;
                } else if (timer > 60) {
                    brain.abortChain(MissionChain.BLOCK_STEAL);
                }
            }
            case 2 -> { // TELEPORT far away
                if (EndermanXtraHelper.teleportFar(enderman, 50)) {
                    phase = 3;
                    timer = 0;
                } else if (timer > 40) {
                    phase = 3;
                    timer = 0;
                }
            }
            case 3 -> { // DROP
                if (EndermanXtraHelper.tryPlaceCarriedBlock(enderman, 8)) {
                    brain.finishChain();
                } else if (timer > 60) {
                    // After 3 s of no luck, just give up — RelocateStolenBlockGoal
                    // may move the block to another spot later.
                    brain.finishChain();
                }
            }
        }
    }

    @Override
    public void stop() {
        // Cleared so the next canUse reloads the target from the brain.
        this.target = null;
        // If interrupted mid-mission (e.g. low HP), release the chain so it
        // doesn't permanently block.
        brain.abortChain(MissionChain.BLOCK_STEAL);
    }
}
