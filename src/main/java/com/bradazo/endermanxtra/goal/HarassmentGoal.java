package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.EndermanXtraHelper;
import com.bradazo.endermanxtra.brain.EndermanXtraBrain;
import com.bradazo.endermanxtra.brain.MissionChain;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Player-harassment chain. For about 5 seconds the enderman:
 * <ol>
 *   <li>Locks onto the targeted player (set by {@link EndermanXtraBrain}).</li>
 *   <li>Repeatedly warps to a spot ~3-7 blocks from the player.</li>
 *   <li>Keeps looking at the player.</li>
 *   <li>Periodically breaks a block just above the player.</li>
 * </ol>
 */
public class HarassmentGoal extends Goal {

    /** gameTicks (1/20 s) between forced warps. */
    private static final int WARP_INTERVAL = 14;
    /** Total length of the harass window before we give up and recall. */
    private static final int MAX_DURATION = 100;

    private final EnderMan enderman;
    private final EndermanXtraBrain brain;
    private int timer;
    private int breakTimer;

    public HarassmentGoal(EnderMan enderman, EndermanXtraBrain brain) {
        this.enderman = enderman;
        this.brain = brain;
        // Holding MOVE and LOOK keeps other goals with those flags from steering or turning the
        // enderman meanwhile.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (enderman.level().isClientSide) return false;
        if (!enderman.isAlive()) return false;
        return brain.getActiveChain() == MissionChain.HARASS;
    }

    @Override
    public void start() {
        timer = 0;
        // The first break comes after 60 ticks; later ones wait 80–159, which lands past the
        // 100-tick window, so one run breaks at most one block.
        breakTimer = 60;
    }

    @Override
    public boolean canContinueToUse() {
        return enderman.isAlive() && brain.getActiveChain() == MissionChain.HARASS;
    }

    @Override
    public void tick() {
        timer++;
        Player p = brain.getTargetPlayer();
        // timer reaches 101 after 5 s, so the window ends on that tick.
        if (p == null || p.isRemoved() || !p.isAlive() || timer > MAX_DURATION) {
            // Player gone or window elapsed — warp out and finish.
            EndermanXtraHelper.teleportRandomly(enderman);
            brain.finishChain();
            return;
        }

        // Frequent close-range warps, ~3-7 blocks away from the player.
        if (timer % WARP_INTERVAL == 0) {
            if (!EndermanXtraHelper.teleportNear(enderman, p, 3.0, 7.0)) {
                EndermanXtraHelper.teleportTowards(enderman, p);
            }
        }

        // Look at the player every tick during harassment so we never look
        // "away" between warps.
        enderman.getLookControl().setLookAt(p, 10.0F, 10.0F);

        // Break a block near the player at intervals.
        if (--breakTimer <= 0) {
            breakTimer = 80 + enderman.getRandom().nextInt(80);
            Level level = enderman.level();
            // Checks the block at the player's head, then the one above it; the loop stops after
            // the first block destroyed.
            for (int dy = 1; dy <= 2; dy++) {
                BlockPos pp = p.blockPosition().above(dy);
                BlockState s = level.getBlockState(pp);
                // Blocks the player can pass through are skipped.
                if (!s.blocksMotion()) continue;
                if (!EndermanXtraHelper.isBreakable(s, level, pp)) continue;
                // Passing true drops the block's items, and the enderman is recorded as the
                // breaker.
                level.destroyBlock(pp, true, enderman);
                break;
            }
        }
    }

    @Override
    public void stop() {
        // If we were interrupted by something more urgent (e.g., low HP),
        // drop the chain so a follow-up goal can take over.
        brain.abortChain(MissionChain.HARASS);
    }
}
