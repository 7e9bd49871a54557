// Stand-in for the game's GameEvent: the events the mod reports; nothing listens here.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public enum GameEvent {
    BLOCK_DESTROY,
    BLOCK_PLACE;

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity sourceEntity, BlockState affectedState) {
            return new Context(sourceEntity, affectedState);
        }
    }
}
