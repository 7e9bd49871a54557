package com.bradazo.endermanxtra.goal;

import com.bradazo.endermanxtra.EndermanXtraHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;

/**
 * Combat helper for an enderman targeting a player.
 *
 * <p>Adds a periodic short teleport so the enderman closes the gap when the
 * targeted player keeps their distance.</p>
 */
public class CombatGoal extends Goal {

    private final EnderMan enderman;
    private int teleportCooldown;

    /**
     * No flags are set, so this goal can run alongside goals that hold MOVE or LOOK.
     */
    public CombatGoal(EnderMan enderman) {
        this.enderman = enderman;
    }

    @Override
    public boolean canUse() {
        if (enderman.level().isClientSide) return false;
        if (!enderman.isAlive()) return false;
        // No combat behaviour when we have a passenger or a stolen block —
        // those goals take priority and we want to defer to them.
        if (!enderman.getPassengers().isEmpty()) return false;
        if (enderman.getCarriedBlock() != null) return false;
        return enderman.getTarget() instanceof Player;
    }

    @Override
    public void tick() {
        // Only the close-range teleport is added here.
        if (teleportCooldown-- > 0) return;
        // Resets to 8–17; counting down through zero, the next warp check comes 9–18 ticks later.
        teleportCooldown = 8 + enderman.getRandom().nextInt(10);

        LivingEntity target = enderman.getTarget();
        if (target instanceof Player player) {
            // Squared distance avoids a square root; 16.0 is 4 blocks squared.
            double distSq = enderman.distanceToSqr(player);
            // Further than 4 blocks: warp next to the player, or towards them
            // if no spot nearby works.
            if (distSq > 16.0 && !EndermanXtraHelper.teleportNear(enderman, player, 2.0, 4.0)) {
                EndermanXtraHelper.teleportTowards(enderman, player);
            }
        }
    }
}
