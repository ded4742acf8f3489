// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.navigation.PathNavigation (host class, not the mod's).
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

import org.jetbrains.annotations.Nullable;

// Straight-line navigation: the path is the line of blocks from the mob to the goal.
public class PathNavigation {
    /**
     * The stub uses one fixed block, where Minecraft's distance for reaching a node depends on the
     * mob's width.
     */
    private static final double REACHED_DISTANCE_SQR = 1.0;

    protected final Mob mob;
    @Nullable
    private Path path;
    @Nullable
    private Entity followed;
    private double goalX;
    private double goalY;
    private double goalZ;
    private double speedModifier;

    // The level is the mob's own; a straight line needs nothing else from it.
    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        followed = null;
        setGoal(x, y, z, speed);
        // This always succeeds, unlike Minecraft's, which returns false when no path to the point
        // is found.
        return true;
    }

    public boolean m_5624_(@Nullable Entity entity, double speed) {
        if (entity == null) {
            return false;
        }
        followed = entity;
        setGoal(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        return true;
    }

    public void m_26573_() {
        path = null;
        followed = null;
    }

    public boolean m_26571_() {
        return path == null || path.m_77392_();
    }

    public boolean m_26572_() {
        return !this.m_26571_();
    }

    @Nullable
    public Path m_26570_() {
        return path;
    }

    // Host: called once per mob tick, before the MoveControl ticks.
    public void tick() {
        if (this.m_26571_()) {
            return;
        }
        if (followed != null && !followed.m_213877_()) {
            BlockPos followedPos = blockAt(followed.m_20185_(), followed.m_20186_(), followed.m_20189_());
            if (!followedPos.equals(blockAt(goalX, goalY, goalZ))) {
                setGoal(followed.m_20185_(), followed.m_20186_(), followed.m_20189_(), speedModifier);
            } else {
                goalX = followed.m_20185_();
                goalY = followed.m_20186_();
                goalZ = followed.m_20189_();
            }
        }

        double dx = goalX - mob.m_20185_();
        double dz = goalZ - mob.m_20189_();
        if (dx * dx + dz * dz < REACHED_DISTANCE_SQR) {
            while (!path.m_77392_()) {
                path.advance();
            }
            return;
        }
        // Nodes the mob has come within a block of are passed.
        while (!path.m_77392_()) {
            BlockPos next = path.m_77400_();
            double nx = next.m_123341_() + 0.5 - mob.m_20185_();
            double nz = next.m_123343_() + 0.5 - mob.m_20189_();
            if (nx * nx + nz * nz >= REACHED_DISTANCE_SQR) {
                break;
            }
            path.advance();
        }
        // The stub sends the mob straight at the goal, while Minecraft's points the move control
        // at the next path node and gives up on the path when the mob is stuck.
        mob.m_21566_().m_6849_(goalX, goalY, goalZ, speedModifier);
    }

    private void setGoal(double x, double y, double z, double speed) {
        goalX = x;
        goalY = y;
        goalZ = z;
        speedModifier = speed;

        BlockPos start = blockAt(mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
        BlockPos target = blockAt(x, y, z);
        int dx = target.m_123341_() - start.m_123341_();
        int dy = target.m_123342_() - start.m_123342_();
        int dz = target.m_123343_() - start.m_123343_();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        List<BlockPos> nodes = new ArrayList<>();
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            nodes.add(new BlockPos(start.m_123341_() + (int) Math.round(dx * t),
                    start.m_123342_() + (int) Math.round(dy * t),
                    start.m_123343_() + (int) Math.round(dz * t)));
        }
        if (nodes.isEmpty()) {
            nodes.add(target);
        }
        path = new Path(nodes, target);
    }

    private static BlockPos blockAt(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
