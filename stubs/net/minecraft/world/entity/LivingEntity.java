// Stand-in for the game's LivingEntity: health, who hurt it last, and the game's random teleport.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getMaxHealth() {
        return 20.0f;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    /**
     * As the game does it: drops from the point to the first motion-blocking block below, in a
     * loaded chunk, and fails with no ground or when the box would overlap a solid block or a fluid.
     * On failure the entity stays where it was.
     */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        Level level = level();
        BlockPos pos = BlockPos.containing(x, y, z);
        if (!level.hasChunkAt(pos)) return false;
        boolean ground = false;
        while (!ground && pos.getY() > level.getMinBuildHeight()) {
            if (level.getBlockState(pos.below()).blocksMotion()) ground = true;
            else {
                pos = pos.below();
                y--;
            }
        }
        if (!ground) return false;
        double oldX = getX();
        double oldY = getY();
        double oldZ = getZ();
        setPos(x, y, z);
        if (isFree(getBoundingBox())) return true;
        setPos(oldX, oldY, oldZ);
        return false;
    }

    private boolean isFree(AABB box) {
        for (int bx = Mth.floor(box.minX); bx < Math.ceil(box.maxX); bx++) {
            for (int by = Mth.floor(box.minY); by < Math.ceil(box.maxY); by++) {
                for (int bz = Mth.floor(box.minZ); bz < Math.ceil(box.maxZ); bz++) {
                    BlockState state = level().getBlockState(new BlockPos(bx, by, bz));
                    if (state.blocksMotion() || !state.getFluidState().isEmpty()) return false;
                }
            }
        }
        return true;
    }
}
