/*
 * Lets an enderman that holds nothing and targets a player within 24 blocks break a solid,
 * breakable block one to three blocks above that player. canUse finds the block and start fixes
 * it. tick shows crack stages for 40 ticks and then destroys the block, and stop clears any crack
 * overlay left and sets a cooldown.
 */
package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.EndermanXtraHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BreakBlockAbovePlayerGoal extends Goal {
    private final EnderMan enderman;
    private BlockPos breakingPos;
    private int breakTimer;
    private int lastStage;
    /**
     * Calls to canUse left before it checks anything; it starts at 60, and stop resets it to 30 to
     * 69.
     */
    private int cooldown;

    public BreakBlockAbovePlayerGoal(EnderMan enderman) {
        this.enderman = enderman;
        this.cooldown = 60;
    }

    @Override
    public boolean canUse() {
        // The post-decrement runs on every call, so the other checks run only once the counter has
        // reached zero.
        if (cooldown-- > 0) return false;
        if (enderman.level().isClientSide) return false;
        if (!enderman.isAlive()) return false;
        if (!EndermanXtraHelper.canGrief(enderman)) return false;
        if (!enderman.getPassengers().isEmpty() || enderman.getCarriedBlock() != null) return false;
        if (!(enderman.getTarget() instanceof Player player)) return false;
        if (enderman.distanceToSqr(player) > 24 * 24) return false;
        return findBlockingBlock(player) != null;
    }

    @Override
    public void start() {
        LivingEntity target = enderman.getTarget();
        // The target and the block are both looked up again, since either may have changed since
        // canUse.
        this.breakingPos = target instanceof Player player ? findBlockingBlock(player) : null;
        this.breakTimer = 0;
        this.lastStage = -1;
    }

    @Override
    public boolean canContinueToUse() {
        // Ends once the block is gone, no longer solid or breakable, or the player target is lost.
        if (breakingPos == null || !enderman.isAlive()) return false;
        if (!(enderman.getTarget() instanceof Player)) return false;
        Level level = enderman.level();
        BlockState state = level.getBlockState(breakingPos);
        return !state.isAir()
                && state.blocksMotion()
                && EndermanXtraHelper.isBreakable(state, level, breakingPos);
    }

    @Override
    public void tick() {
        Level level = enderman.level();
        breakTimer++;
        // One crack stage every 4 ticks, capped at 9: tick 4 gives stage 1, and tick 36 onward
        // gives stage 9. The level is told only when the stage changes.
        int stage = Math.min(9, breakTimer / 4);
        if (stage != lastStage) {
            lastStage = stage;
            level.destroyBlockProgress(enderman.getId(), breakingPos, stage);
        }
        // At tick 40 the overlay is cleared with -1 and the block is destroyed with drops; the
        // null breakingPos then makes canContinueToUse end the goal.
        if (breakTimer >= 40) {
            level.destroyBlockProgress(enderman.getId(), breakingPos, -1);
            level.destroyBlock(breakingPos, true, enderman, 512);
            breakingPos = null;
        }
    }

    @Override
    public void stop() {
        if (breakingPos != null) {
            enderman.level().destroyBlockProgress(enderman.getId(), breakingPos, -1);
            breakingPos = null;
        }
        cooldown = 30 + enderman.getRandom().nextInt(40);
    }

    /**
     * Checks the three blocks straight above the player, lowest first, and returns the first one
     * that blocks motion and that isBreakable allows.
     */
    private BlockPos findBlockingBlock(Player player) {
        Level level = enderman.level();
        BlockPos playerPos = player.blockPosition();
        int minY = player.getBlockY() + 1;
        int maxY = Math.max(enderman.getBlockY() + 2, player.getBlockY() + 3);
        for (int dy = 1; dy <= 3; dy++) {
            BlockPos above = playerPos.above(dy);
            if (above.getY() < minY || above.getY() > maxY) continue;
            BlockState s = level.getBlockState(above);
            if (s.blocksMotion() && EndermanXtraHelper.isBreakable(s, level, above)) {
                return above;
            }
        }
        return null;
    }
}
