// Stand-in for the game's EnderMan: 40 health, a carried block and the vanilla goals by name.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class EnderMan extends Monster {
    private BlockState carriedBlock;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new EndermanFreezeWhenLookedAt());
        goalSelector.addGoal(10, new EndermanLeaveBlockGoal());
        goalSelector.addGoal(11, new EndermanTakeBlockGoal());
    }

    @Override
    public float getMaxHealth() {
        return 40.0f;
    }

    public BlockState getCarriedBlock() {
        return carriedBlock;
    }

    public void setCarriedBlock(BlockState state) {
        carriedBlock = state;
    }

    /** Vanilla AI is not rebuilt: the vanilla goals stand here by name and never start. */
    static class VanillaGoal extends Goal {
        @Override
        public boolean canUse() {
            return false;
        }
    }

    static class EndermanFreezeWhenLookedAt extends VanillaGoal {
    }

    static class EndermanLeaveBlockGoal extends VanillaGoal {
    }

    static class EndermanTakeBlockGoal extends VanillaGoal {
    }
}
