// Stand-in for the game's GameRules: boolean rules by name, each on unless set otherwise.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final String RULE_MOBGRIEFING = "mobGriefing";

    private final Map<String, Boolean> rules = new HashMap<>();

    public boolean getBoolean(String rule) {
        return rules.getOrDefault(rule, true);
    }

    public void set(String rule, boolean value) {
        rules.put(rule, value);
    }
}
