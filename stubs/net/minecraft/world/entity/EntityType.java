// Stand-in for the game's EntityType: the types runs use, with their vanilla sizes.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;

public class EntityType<T extends Entity> {
    public static final EntityType<EnderMan> ENDERMAN = new EntityType<>(0.6f, 2.9f);
    /**
     * Both typed as plain Monster; the game uses EntityType<Zombie> and EntityType<Spider>.
     */
    public static final EntityType<Monster> ZOMBIE = new EntityType<>(0.6f, 1.95f);
    public static final EntityType<Monster> SPIDER = new EntityType<>(1.4f, 0.9f);
    public static final EntityType<Animal> PIG = new EntityType<>(0.9f, 0.9f);
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6f, 1.8f);
    public static final EntityType<Boat> BOAT = new EntityType<>(1.375f, 0.5625f);
    public static final EntityType<AbstractMinecart> MINECART = new EntityType<>(0.98f, 0.7f);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(0.25f, 0.25f);

    public final float width;
    public final float height;

    private EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
