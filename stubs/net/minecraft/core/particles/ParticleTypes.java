// Stand-in for the game's ParticleTypes: the particles the mod sends, as plain names.
package net.minecraft.core.particles;

public enum ParticleTypes {
    PORTAL,
    SPLASH,
    LAVA
}
