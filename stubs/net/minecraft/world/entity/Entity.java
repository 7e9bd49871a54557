// Stand-in for the game's Entity: position, box, riding and removal, no physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

public class Entity {
    private static int nextId;

    private final int id = ++nextId;
    private final EntityType<?> type;
    private final Level level;
    private final RandomSource random = RandomSource.create();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private double x;
    private double y;
    private double z;
    private boolean removed;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getY(double scale) {
        return y + getBbHeight() * scale;
    }

    public double getZ() {
        return z;
    }

    public double getEyeY() {
        // Every type uses 0.85 of its height; the game lets types differ, so a player's eyes sit
        // at 1.62, not 1.53.
        return y + getBbHeight() * 0.85;
    }

    public int getBlockY() {
        return Mth.floor(y);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** Riders move with their vehicle, seated on top of it. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        for (Entity passenger : passengers) passenger.setPos(x, y + getBbHeight(), z);
    }

    public float getBbWidth() {
        return type.width;
    }

    public float getBbHeight() {
        return type.height;
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        double dx = x - pos.x;
        double dy = y - pos.y;
        double dz = z - pos.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public void tick() {
        tickCount++;
    }

    /** Posts the mount event; a cancelled event leaves the entity where it was. */
    public boolean startRiding(Entity vehicle) {
        // A rider already on a vehicle is refused; the game first takes it off the old one.
        if (vehicle == this || this.vehicle != null) return false;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, true)).isCanceled()) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.setPos(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    /** Posts the dismount and sets the rider down at the vehicle's feet. */
    public void stopRiding() {
        if (vehicle == null) return;
        NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, false));
        vehicle.passengers.remove(this);
        setPos(vehicle.x, vehicle.y, vehicle.z);
        vehicle = null;
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return Collections.unmodifiableList(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    /**
     * Plays nothing; the game sends the sound to nearby players.
     */
    public void playSound(SoundEvents sound, float volume, float pitch) {
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        // Spawns on either side with no pickup delay; the game returns null on the client or for
        // an empty stack.
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }
}
