package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.EndermanXtraHelper;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;

/**
 * Block-steal continuation: once the enderman carries a stolen block, it
 * occasionally teleports around and tries to place the block somewhere new.
 *
 * <p>Each trigger makes at most {@value #MAX_HOPS} random teleports. The goal
 * fires rarely (random chance based on {@code reducedTickDelay(1600)}).</p>
 *
 * <p><b>Griefing gate:</b> {@link EndermanXtraHelper#canGrief} — if griefing
 * is not allowed, this goal never runs.</p>
 */
public class RelocateStolenBlockGoal extends Goal {

    /** Maximum number of teleports in a single trigger. */
    private static final int MAX_HOPS = 2;

    private final EnderMan enderman;

    /**
     * No flags are set, so this goal can run beside goals that hold MOVE or LOOK.
     */
    public RelocateStolenBlockGoal(EnderMan enderman) {
        this.enderman = enderman;
    }

    @Override
    public boolean canUse() {
        if (enderman.level().isClientSide) return false;
        if (!enderman.isAlive()) return false;
        if (enderman.getCarriedBlock() == null) return false;
        if (!EndermanXtraHelper.canGrief(enderman)) return false;
        // Rare random trigger.
        return enderman.getRandom().nextInt(reducedTickDelay(1600)) == 0;
    }

    /**
     * Without a canContinueToUse override, continuing re-runs canUse and its random roll, so a run
     * usually lasts one tick.
     */
    @Override
    public void tick() {
        if (enderman.getCarriedBlock() == null) return;  // Block may have been placed elsewhere.
        for (int i = 0; i < MAX_HOPS; i++) {
            // Stop hopping once the block is gone.
            if (enderman.getCarriedBlock() == null) break;
            EndermanXtraHelper.teleportRandomly(enderman);
        }
        // After the last hop, try to place the block.
        EndermanXtraHelper.tryPlaceCarriedBlock(enderman, 8);
    }
}
