// Stand-in for the game's Mth: the math helper the mod calls.
package net.minecraft.util;

public class Mth {
    public static int floor(double value) {
        return (int) Math.floor(value);
    }
}
