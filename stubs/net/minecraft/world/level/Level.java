// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level (host class, not the mod's):
// a flat world of solid ground below GROUND_Y and air above, with the blocks set since kept in a map
// (thread-safe, since the mod's own timers also change the world).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final int GROUND_Y = 64;
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    /**
     * Fixed false, so callers always see a server level; Minecraft sets it true for the client's
     * level.
     */
    public final boolean f_46443_ = false;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return pos.m_123342_() < GROUND_Y && pos.m_123342_() >= MIN_Y ? Blocks.f_50652_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y) {
            return false;
        }
        // The flags are ignored: no neighbour updates or client sync happen, unlike Minecraft.
        blocks.put(pos, state);
        return true;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    // Marches from the start to the end and stops at the first block that counts for the context.
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 delta = context.to.m_82546_(context.from);
        int steps = Math.max(1, (int) Math.ceil(delta.m_82553_() / 0.05));
        BlockPos previous = BlockPos.m_274446_(context.from);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = context.from.m_82549_(delta.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(point);
            BlockState state = m_8055_(pos);
            boolean fluid = context.fluid != ClipContext.Fluid.NONE && !state.m_60819_().m_76178_();
            // Whole solid blocks are tested at 0.05-block steps and the context's block mode is
            // ignored; Minecraft traces exact block shapes.
            if (state.m_60815_() || fluid) {
                return new BlockHitResult(point, face(previous, pos), pos, false);
            }
            previous = pos;
        }
        // A miss always faces UP here; Minecraft gives the direction nearest to the trace.
        return BlockHitResult.m_82426_(context.to, Direction.UP, BlockPos.m_274446_(context.to));
    }

    private static Direction face(BlockPos from, BlockPos hit) {
        if (from.m_123342_() > hit.m_123342_()) return Direction.UP;
        if (from.m_123342_() < hit.m_123342_()) return Direction.DOWN;
        if (from.m_123341_() > hit.m_123341_()) return Direction.EAST;
        if (from.m_123341_() < hit.m_123341_()) return Direction.WEST;
        return from.m_123343_() > hit.m_123343_() ? Direction.SOUTH : Direction.NORTH;
    }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box)
                    && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public abstract List<? extends Player> m_6907_();

    @Nullable
    public Player m_45930_(Entity entity, double distance) {
        return m_6907_().stream()
                .filter(player -> !player.m_5833_() && (distance < 0 || player.m_20280_(entity) < distance * distance))
                .min(Comparator.comparingDouble(player -> player.m_20280_(entity)))
                .orElse(null);
    }

    @Nullable
    public abstract MinecraftServer m_7654_();

    /**
     * Empty: no sound plays here.
     */
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                        float pitch) {
    }
}
