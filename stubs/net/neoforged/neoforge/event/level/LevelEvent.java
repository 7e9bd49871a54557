// Stand-in for NeoForge's LevelEvent: only the potential-spawns event the mod listens to.
package net.neoforged.neoforge.event.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LevelEvent extends Event {
    /**
     * Carries no level or position, and its entries cannot be removed, unlike the game's event,
     * which has both.
     */
    public static class PotentialSpawns extends LevelEvent implements ICancellableEvent {
        private final MobCategory mobCategory;
        private final List<MobSpawnSettings.SpawnerData> spawns;

        public PotentialSpawns(MobCategory mobCategory, List<MobSpawnSettings.SpawnerData> spawns) {
            this.mobCategory = mobCategory;
            this.spawns = new ArrayList<>(spawns);
        }

        public MobCategory getMobCategory() {
            return mobCategory;
        }

        /** A read-only view: entries are added through addSpawnerData. */
        public List<MobSpawnSettings.SpawnerData> getSpawnerDataList() {
            return Collections.unmodifiableList(spawns);
        }

        public void addSpawnerData(MobSpawnSettings.SpawnerData data) {
            spawns.add(data);
        }
    }
}
