package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.EndermanXtraHelper;
import com.bradazo.endermanxtra.brain.EndermanXtraBrain;
import com.bradazo.endermanxtra.brain.MissionChain;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Low-HP escape chain, run while the brain's active chain is
 * {@link MissionChain#ESCAPE}.
 *
 * <h3>Execution steps (strict order)</h3>
 * <ol>
 *   <li><b>phase 0 – cancel everything:</b> immediately drop the attack
 *       target and eject any passenger.</li>
 *   <li><b>phase 1 – loot a final block:</b> if a "valuable" block is within
 *       ~12 blocks, teleport or walk to it and take it.</li>
 *   <li><b>phase 2 – warp:</b> on pickup (or after the loot timeout),
 *       teleport far away.</li>
 *   <li><b>phase 3 – vanish:</b> portal particles, teleport sound and
 *       despawn.</li>
 * </ol>
 */
public class LowHpEscapeGoal extends Goal {

    private final EnderMan enderman;
    private final EndermanXtraBrain brain;
    private int phase;
    /**
     * Counts ticks from start and is never reset between phases, so the 80 and 130 limits are
     * measured from the start of the escape.
     */
    private int timer;
    private BlockPos targetBlock;

    public LowHpEscapeGoal(EnderMan enderman, EndermanXtraBrain brain) {
        this.enderman = enderman;
        this.brain = brain;
        // MOVE, JUMP and LOOK keep other goals with those flags from moving or turning the
        // enderman during the escape.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (enderman.level().isClientSide) return false;
        if (!enderman.isAlive()) return false;
        return brain.getActiveChain() == MissionChain.ESCAPE;
    }

    @Override
    public void start() {
        phase = 0;
        timer = 0;
        targetBlock = null;
    }

    @Override
    public boolean canContinueToUse() {
        return enderman.isAlive() && brain.getActiveChain() == MissionChain.ESCAPE;
    }

    @Override
    public void tick() {
        timer++;
        Level level = enderman.level();
        switch (phase) {
            case 0 -> {
                // Drop combat / aggro entirely.
                enderman.setTarget(null);
                // Eject any passenger that was being held.
                if (!enderman.getPassengers().isEmpty()) {
                    enderman.ejectPassengers();
                    // Returning keeps phase at 0, so on the next tick the target is cleared again
                    // before moving on.
                    return;  // Wait one tick so the eject lands.
                }
                // A block already held skips the loot search.
                phase = enderman.getCarriedBlock() != null ? 2 : 1;
            }
            case 1 -> {
                // Find a valuable block and take it.
                if (targetBlock == null) {
                    // Searched only once, with radius 12 around the current position.
                    targetBlock = EndermanXtraHelper.findValuableBlock(level, enderman.blockPosition(), 12);
                    if (targetBlock == null) {
                        phase = 2;
                        // Leaving the switch here keeps the distance check below from running with
                        // no target.
                        break;
                    }
                }
                // Under 9 (3 blocks) it picks up; over 36 (6 blocks) it teleports 1–3 blocks from
                // the block; otherwise it walks at speed 1.3.
                double distSq = enderman.distanceToSqr(Vec3.atCenterOf(targetBlock));
                if (distSq < 9.0) {
                    // A failed pickup is retried every tick until the timeout.
                    if (EndermanXtraHelper.pickUpBlock(enderman, targetBlock)) {
                        phase = 2;
                    }
                } else if (distSq > 36.0) {
                    if (!EndermanXtraHelper.teleportNear(enderman, targetBlock, 1.0, 3.0)) {
                        enderman.getNavigation().moveTo(
                                targetBlock.getX() + 0.5, targetBlock.getY(), targetBlock.getZ() + 0.5, 1.3);
                    }
                } else {
                    enderman.getNavigation().moveTo(
                            targetBlock.getX() + 0.5, targetBlock.getY(), targetBlock.getZ() + 0.5, 1.3);
                }
                // Counted from start, so ticks spent in phase 0 eat into these 80.
                if (timer > 80) phase = 2;  // Safety timeout — proceed.
            }
            case 2 -> {
                // Warp out far away.
                if (EndermanXtraHelper.teleportFar(enderman, 50)) {
                    phase = 3;
                } else if (timer > 130) {
                    // Vanishing happens even if no far warp succeeded.
                    phase = 3;
                }
            }
            case 3 -> {
                // Vanish.
                if (level instanceof ServerLevel sl) {
                    // canUse rejects client levels, so this match holds on the server, where
                    // sendParticles is available.
                    sl.sendParticles(ParticleTypes.PORTAL,
                            enderman.getX(), enderman.getEyeY(), enderman.getZ(),
                            40, 0.5, 0.5, 0.5, 0.15);
                }
                enderman.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.0F);
                // discard removes the entity without going through death, so no death drops
                // happen.
                enderman.discard();
            }
        }
    }

    @Override
    public void stop() {
        // Defensive: if some other goal interrupts us before the discard, drop
        // the chain so we don't loop forever.
        brain.abortChain(MissionChain.ESCAPE);
    }
}
