// Stand-in for the game's BlockState: one state a block; block tags come from data/ on the class path.
package net.minecraft.world.level.block.state;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private static final Map<TagKey<Block>, Set<String>> TAGS = new ConcurrentHashMap<>();
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\"");

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return TAGS.computeIfAbsent(tag, BlockState::readTag).contains(block.id);
    }

    public boolean hasBlockEntity() {
        return block.hasBlockEntity;
    }

    public FluidState getFluidState() {
        return block.fluid;
    }

    public boolean blocksMotion() {
        return block.blocksMotion;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.destroySpeed;
    }

    public float getExplosionResistance(Level level, BlockPos pos, Object explosion) {
        return block.explosionResistance;
    }

    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) {
        return block.fullCube;
    }

    /** Every stood-in block can stand wherever it is put. */
    public boolean canSurvive(Level level, BlockPos pos) {
        // Here redstone wire survives even with nothing beneath it, which the game does not allow.
        return true;
    }

    /** Reads the block ids listed under "values" in data/<namespace>/tags/block/<path>.json; no file, no members. */
    private static Set<String> readTag(TagKey<Block> tag) {
        String name = "data/" + tag.location().namespace() + "/tags/block/" + tag.location().path() + ".json";
        try (InputStream in = BlockState.class.getClassLoader().getResourceAsStream(name)) {
            Set<String> ids = new HashSet<>();
            if (in == null) return ids;
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int start = json.indexOf('[', json.indexOf("\"values\""));
            // A tag reference such as "#minecraft:logs" is kept as a plain string here, while the
            // game expands it into that tag's blocks.
            Matcher m = QUOTED.matcher(json.substring(start, json.indexOf(']', start)));
            while (m.find()) ids.add(m.group(1));
            return ids;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
