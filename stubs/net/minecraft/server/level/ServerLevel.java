// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel (host class, not the mod's).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_();
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity instanceof ServerPlayer player && !m_6907_().contains(player)) {
            m_6907_().add(player);
        }
        return super.m_7967_(entity);
    }

    // Ticks every entity and drops the removed ones.
    public void tick() {
        for (Entity entity : entities) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    /**
     * Weather is ignored in this stub.
     */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Always 0 here and nothing is sent; vanilla returns how many players were sent the
        // particles.
        return 0;
    }
}
