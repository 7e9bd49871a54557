// Stand-in for NeoForge's ModConfig: only the config type the mod registers.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
