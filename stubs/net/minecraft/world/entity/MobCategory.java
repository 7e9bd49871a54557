// Stand-in for the game's MobCategory: the spawn lists.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE
}
