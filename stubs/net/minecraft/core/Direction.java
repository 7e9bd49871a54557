// Stand-in for the game's Direction: the one face the mod names.
package net.minecraft.core;

public enum Direction {
    UP
}
