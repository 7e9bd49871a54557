/*
 * Runs the MONSTER_DELIVERY mission: the enderman picks up the monster the brain chose and brings
 * it within 5 blocks of the brain's target player. It then sets the monster down 1.5 blocks nearer
 * that player and teleports away. Phases go 0 acquire, 1 approach, 2 release, and the timer resets
 * at each change. canUse and stop claim the monster and abort the chain the same way
 * CarryImportantEntityGoal does.
 */
package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.Config;
import com.bradazo.endermanxtra.EndermanXtraHelper;
import com.bradazo.endermanxtra.brain.EndermanXtraBrain;
import com.bradazo.endermanxtra.brain.MissionChain;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CarryMonsterGoal extends Goal {
    private final EnderMan enderman;
    private final EndermanXtraBrain brain;
    private LivingEntity carried;
    private int phase; // 0 acquire, 1 approach player, 2 release
    private int timer;
    private int approachFailures;

    public CarryMonsterGoal(EnderMan enderman, EndermanXtraBrain brain) {
        this.enderman = enderman;
        this.brain = brain;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (enderman.level().isClientSide) return false;
        if (!enderman.isAlive() || enderman.isPassenger()) return false;
        if (brain.getActiveChain() != MissionChain.MONSTER_DELIVERY) return false;
        // Same entry checks as CarryImportantEntityGoal, except that a rider already carried is
        // kept only if isMonsterType accepts it.
        if (enderman.getCarriedBlock() != null) { brain.abortChain(MissionChain.MONSTER_DELIVERY); return false; }
        if (!EndermanXtraHelper.canGrief(enderman)) { brain.abortChain(MissionChain.MONSTER_DELIVERY); return false; }

        if (!enderman.getPassengers().isEmpty() && enderman.getFirstPassenger() instanceof LivingEntity e) {
            if (EndermanXtraHelper.isMonsterType(e)) {
                carried = e;
                return true;
            }
        }
        Entity target = brain.getMonsterTarget();
        if (target instanceof LivingEntity le && le.isAlive() && !le.isRemoved()) {
            carried = le;
            return true;
        }
        brain.abortChain(MissionChain.MONSTER_DELIVERY);
        return false;
    }

    @Override
    public void start() {
        phase = carried.getVehicle() == enderman ? 1 : 0;
        timer = 0;
        approachFailures = 0;
    }

    @Override
    public boolean canContinueToUse() {
        if (!enderman.isAlive()) return false;
        if (brain.getActiveChain() != MissionChain.MONSTER_DELIVERY) return false;
        if (enderman.getHealth() <= enderman.getMaxHealth() * Config.LOW_HP_THRESHOLD.getAsDouble()) return false;
        return carried != null && carried.isAlive() && !carried.isRemoved();
    }

    @Override
    public void tick() {
        timer++;

        // Acquire phase, the same as CarryImportantEntityGoal, with a 120-tick budget. After the
        // release (phase 2) the monster is left where it is.
        if (phase < 2 && carried.getVehicle() != enderman) {
            if (timer > 120) {
                brain.abortChain(MissionChain.MONSTER_DELIVERY);
                return;
            }
            double dist = enderman.distanceToSqr(carried);
            if (dist > 9.0) {
                // see CarryImportantEntityGoal -- only revert to walking after prolonged teleport failure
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
                spawnGrabParticles();
            }
            return;
        }

        // Budget of 240 ticks since the last phase change; release ends on its own by tick 41, so
        // in practice this limits the approach.
        if (timer > 240) {
            brain.abortChain(MissionChain.MONSTER_DELIVERY);
            return;
        }

        if (phase == 1) {
            Player player = brain.getTargetPlayer();
            // Losing the player counts as a finished mission, not an abort, so it adds a
            // completion and starts the cooldown.
            if (player == null || player.isRemoved() || !player.isAlive()) {
                brain.finishChain();
                return;
            }
            double dist = enderman.distanceToSqr(player);
            // 25 is 5 blocks squared; each failed attempt is retried on the next tick.
            if (dist > 5 * 5) {
                // Teleport near the player; if that fails, either walk or teleport towards them at random.
                if (!EndermanXtraHelper.teleportNear(enderman, player, 2.0, 4.0)) {
                    if (enderman.getRandom().nextFloat() < 0.5f) {
                        enderman.getNavigation().moveTo(player, 1.4);
                    } else if (!EndermanXtraHelper.teleportTowards(enderman, player)) {
                        enderman.getNavigation().moveTo(player, 1.4);
                    }
                }
            } else {
                // In range, the monster is unseated and moved 1.5 blocks along the direction to
                // the player, keeping its own height. The vertical part only shortens the sideways
                // step: a player 4 blocks across and 3 up gives 0.8 and 0.6, scaled to a 1.2 step
                // across. The NaN checks skip the move when dir is not a number.
                carried.stopRiding();
                Vec3 dir = player.position().subtract(carried.position());
                if (!Double.isNaN(dir.x) && !Double.isNaN(dir.y) && !Double.isNaN(dir.z)) {
                    dir = dir.normalize().scale(1.5);
                    carried.setPos(carried.getX() + dir.x, carried.getY(), carried.getZ() + dir.z);
                }
                spawnGrabParticles();
                phase = 2;
                timer = 0;
            }
        } else if (phase == 2) {
            // Release tries a far teleport on each tick and finishes on success, or at tick 41 at
            // the latest.
            if (EndermanXtraHelper.teleportFar(enderman, 50) || timer > 40) {
                brain.finishChain();
            }
        }
    }

    @Override
    public void stop() {
        // After release the monster no longer rides, so this unseating only matters when the goal
        // stops mid-carry.
        if (carried != null && carried.getVehicle() == enderman) {
            carried.stopRiding();
        }
        carried = null;
        brain.abortChain(MissionChain.MONSTER_DELIVERY);
    }

    /**
     * Portal particles at eye height, shown when the monster is picked up and when it is released.
     */
    private void spawnGrabParticles() {
        Level level = enderman.level();
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.PORTAL,
                    enderman.getX(), enderman.getEyeY(), enderman.getZ(), 20, 0.4, 0.6, 0.4, 0.10);
        }
    }
}
