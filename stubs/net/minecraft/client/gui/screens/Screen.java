// Stand-in for the game's Screen: a screen that draws nothing.
package net.minecraft.client.gui.screens;

public class Screen {
}
