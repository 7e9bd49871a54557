// Stand-in for the game's PathNavigation: no path finding; the mob walks in a straight line on the
// horizontal plane toward the last requested spot, at most speed x 0.3 blocks a tick, and stops there.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;
    private double targetX, targetZ, speed;
    private boolean moving;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetX = x;
        targetZ = z;
        this.speed = speed;
        moving = true;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    /** Called by the mob on each server tick, after its goals. */
    public void tick() {
        if (!moving) return;
        double dx = targetX - mob.getX();
        double dz = targetZ - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = speed * 0.3;
        if (dist <= step) {
            moving = false;
            mob.setPos(targetX, mob.getY(), targetZ);
        } else {
            mob.setPos(mob.getX() + dx / dist * step, mob.getY(), mob.getZ() + dz / dist * step);
        }
    }
}
