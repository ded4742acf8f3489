// Stand-in for Minecraft 1.20.1's net.minecraft.commands.CommandSourceStack (host class, not the mod's).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    @Nullable
    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;

    // A null entity is the server console
    public CommandSourceStack(@Nullable Entity entity, Vec3 position, ServerLevel level) {
        this.entity = entity;
        this.position = position;
        this.level = level;
    }

    @Nullable
    public Entity m_81373_() {
        return entity;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Vec3 m_81371_() {
        return position;
    }

    public void m_81352_(Component message) {
        send(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    /**
     * allowLogging is ignored and only the source gets the message; in vanilla, true also relays
     * it to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        send(message.get());
    }

    private void send(Component message) {
        if (entity != null) {
            entity.m_213846_(message);
        } else {
            System.out.println(message.getString().replaceAll("§.", ""));
        }
    }
}
