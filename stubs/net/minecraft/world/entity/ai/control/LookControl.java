// Stand-in for the game's LookControl: records what it was asked to look at; nothing turns.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    private double wantedX;
    private double wantedZ;

    public void setLookAt(Entity entity, float deltaYaw, float deltaPitch) {
        wantedX = entity.getX();
        wantedZ = entity.getZ();
    }

    public double getWantedX() {
        return wantedX;
    }

    public double getWantedZ() {
        return wantedZ;
    }
}
