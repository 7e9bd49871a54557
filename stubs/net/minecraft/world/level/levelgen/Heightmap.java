// Stand-in for the game's Heightmap: the one height type the mod asks for.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE
    }
}
