package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.Config;
import com.bradazo.endermanxtra.EndermanXtraHelper;
import com.bradazo.endermanxtra.brain.EndermanXtraBrain;
import com.bradazo.endermanxtra.brain.MissionChain;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;

/**
 * Baseline idle behavior: teleport frequently so the enderman roams rather
 * than freezing in place.
 */
public class FrequentTeleportGoal extends Goal {

    private final EnderMan enderman;
    private final EndermanXtraBrain brain;
    private int cooldown;

    public FrequentTeleportGoal(EnderMan enderman, EndermanXtraBrain brain) {
        this.enderman = enderman;
        this.brain = brain;
        // The first teleport waits 200–359 successful canUse checks; the random part keeps
        // endermen from teleporting in step.
        this.cooldown = 200 + enderman.getRandom().nextInt(160);
    }

    @Override
    public boolean canUse() {
        if (enderman.level().isClientSide) return false;
        if (!enderman.isAlive() || enderman.isPassenger() || !enderman.getPassengers().isEmpty()) return false;
        if (enderman.getCarriedBlock() != null) return false;  // Other goals own this state.
        if (brain.getActiveChain() != MissionChain.IDLE) return false;
        // At or below the configured fraction of max health, roaming stops; with 40 max HP and a
        // threshold of 0.25, that is 10 HP or less.
        if (enderman.getHealth() <= enderman.getMaxHealth() * Config.LOW_HP_THRESHOLD.getAsDouble()) return false;
        // The cooldown only counts down when every check above passes, so time spent busy or hurt
        // doesn't shorten it.
        if (cooldown-- > 0) return false;
        return true;
    }

    @Override
    public void start() {
        // Reset cooldown so we teleport once now, then wait the configured
        // interval before the next one.
        int base = Config.TELEPORT_IDLE_INTERVAL.getAsInt();
        // The range is base to 2*base-1, so 100 gives 100–199; nextInt needs base above zero.
        this.cooldown = base + enderman.getRandom().nextInt(base);
    }

    @Override
    public boolean canContinueToUse() {
        // One-shot. The next canUse will re-trigger if cooldown elapses.
        return false;
    }

    @Override
    public void tick() {
        if (!EndermanXtraHelper.teleportRandomly(enderman)) {
            // A failed teleport cuts the wait to at most 10 so it retries soon; min keeps a
            // cooldown that is already shorter.
            cooldown = Math.min(cooldown, 10);
        }
    }
}
