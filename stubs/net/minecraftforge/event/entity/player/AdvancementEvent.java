// Stand-in for Forge's net.minecraftforge.event.entity.player.AdvancementEvent (host class, not the mod's).
package net.minecraftforge.event.entity.player;

import net.minecraft.advancements.Advancement;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class AdvancementEvent extends Event {
    private final Player player;
    private final Advancement advancement;

    protected AdvancementEvent(Player player, Advancement advancement) {
        this.player = player;
        this.advancement = advancement;
    }

    public Player getEntity() {
        return player;
    }

    public Advancement getAdvancement() {
        return advancement;
    }

    // Posted on MinecraftForge.EVENT_BUS when a player earns an advancement; not cancelable
    public static class AdvancementEarnEvent extends AdvancementEvent {
        public AdvancementEarnEvent(Player player, Advancement earned) {
            super(player, earned);
        }
    }
}
