/*
 * Mod entry point that registers Config.SPEC as the common config and subscribes the static
 * handlers of EndermanXtraEvents to the game event bus.
 */
package com.bradazo.endermanxtra;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(EndermanXtra.MODID)
public class EndermanXtra {

    public static final String MODID = "endermanxtra";
    public static final Logger LOGGER = LogUtils.getLogger();

    public EndermanXtra(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Registering the class rather than an instance hooks only its static subscriber methods.
        NeoForge.EVENT_BUS.register(EndermanXtraEvents.class);
        LOGGER.info("Enderman Xtra loaded - endermen are now faster, smarter and a lot more dangerous.");
    }
}
