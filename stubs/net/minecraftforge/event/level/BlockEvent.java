// Stand-in for Forge's net.minecraftforge.event.level.BlockEvent (host class, not the mod's).
package net.minecraftforge.event.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class BlockEvent extends Event {
    // Posted on MinecraftForge.EVENT_BUS before a player breaks a block; canceled means the block stays
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Player player) {
            this.player = player;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public Player getPlayer() {
            return player;
        }
    }

    // Posted on MinecraftForge.EVENT_BUS after an entity places a block; canceled means the placement is undone
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(Entity entity) {
            this.entity = entity;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public Entity getEntity() {
            return entity;
        }
    }
}
