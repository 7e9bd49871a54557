/*
 * Client-only entry point that registers a factory building NeoForge's generic configuration
 * screen from this mod's registered config.
 */
package com.bradazo.endermanxtra;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = EndermanXtra.MODID, dist = Dist.CLIENT)
public class EndermanXtraClient {

    public EndermanXtraClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
