/*
 * Wraps EndermanXtraBrain as a goal, so that the brain's tick runs through the enderman's goal
 * selector. It sets no flags, so it never competes with movement goals, and it stays active on the
 * server while the enderman is alive.
 */
package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.brain.EndermanXtraBrain;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;

public class BrainGoal extends Goal {
    private final EnderMan enderman;
    private final EndermanXtraBrain brain;

    public BrainGoal(EnderMan enderman, EndermanXtraBrain brain) {
        this.enderman = enderman;
        this.brain = brain;
    }

    @Override
    public boolean canUse() {
        return !enderman.level().isClientSide && enderman.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return !enderman.level().isClientSide && enderman.isAlive();
    }

    @Override
    public void tick() {
        brain.tick();
    }
}
