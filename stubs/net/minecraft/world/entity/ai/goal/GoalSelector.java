// Stand-in for the game's GoalSelector, with the game's rules for flags and priorities.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal wrapped : availableGoals) {
            if (filter.test(wrapped.getGoal())) wrapped.stop();
        }
        availableGoals.removeIf(wrapped -> filter.test(wrapped.getGoal()));
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    /**
     * Running goals that cannot continue stop. A goal that can start takes its flags from running
     * goals of a larger priority number, which stop; a flag held by an equal or smaller number
     * keeps it from starting. Then every running goal ticks.
     */
    public void tick() {
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning() && !wrapped.getGoal().canContinueToUse()) wrapped.stop();
        }
        lockedFlags.values().removeIf(wrapped -> !wrapped.isRunning());
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning() || !flagsFreeFor(wrapped) || !wrapped.getGoal().canUse()) continue;
            for (Goal.Flag flag : wrapped.getGoal().getFlags()) {
                WrappedGoal previous = lockedFlags.put(flag, wrapped);
                if (previous != null) previous.stop();
            }
            wrapped.start();
        }
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning()) wrapped.getGoal().tick();
        }
    }

    private boolean flagsFreeFor(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.getGoal().getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.getPriority() <= wrapped.getPriority()) return false;
        }
        return true;
    }
}
