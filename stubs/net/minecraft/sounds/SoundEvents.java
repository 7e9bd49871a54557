// Stand-in for the game's SoundEvents: the sound the mod plays, as a plain name.
package net.minecraft.sounds;

public enum SoundEvents {
    ENDERMAN_TELEPORT
}
