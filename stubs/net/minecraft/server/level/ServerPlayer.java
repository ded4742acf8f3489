// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer (host class, not the mod's).
// What reaches the player (messages, titles, action bar) is printed without formatting codes and kept in seen().
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.nbt.CompoundTag;

/**
 * Runs a player whose output is printed, not sent, and who revives on its own.
 */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private final MinecraftServer server;
    private final String name;
    private final List<String> seen = new ArrayList<>();
    private String lastActionBar = "";
    private Entity camera = this;
    private int deathTicks;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The game waits for the client's respawn request and makes a new player; this object
        // revives itself after 20 ticks.
        if (isDead() && ++deathTicks >= 20) {
            deathTicks = 0;
            respawn();
            m_6021_(0.5, ServerLevel.GROUND_Y, 0.5);
        }
    }

    @Override
    protected void onDeath() {
        show(name + " died");
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return !m_7500_() && !m_5833_() && super.m_6469_(source, amount);
    }

    // The launcher's "attack": a hit with the main hand.
    public boolean attack(Entity target) {
        m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
        float damage = (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_) + m_21205_().getAttackDamage();
        return target instanceof LivingEntity && target.m_6469_(new DamageSource(this), damage);
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    public boolean m_143403_(GameType gameType) {
        if (f_8941_.m_9290_() == gameType) {
            return false;
        }
        f_8941_.set(gameType);
        return true;
    }

    public void m_9213_(Entity camera) {
        this.camera = camera == null ? this : camera;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.m_7678_(x, y, z, yRot, xRot);
        this.f_19864_ = true;
    }

    /**
     * Plays nothing, unlike the game, which sends the sound to the client.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void m_213846_(Component message) {
        show(message.getString());
    }

    public void m_5661_(Component message, boolean actionBar) {
        if (!actionBar) {
            show(message.getString());
        } else if (!message.getString().equals(lastActionBar)) {
            lastActionBar = message.getString();
            show("[Action bar] " + lastActionBar);
        }
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, this.m_20182_(), (ServerLevel) this.m_9236_());
    }

    public void show(String text) {
        String plain = text.replaceAll("\u00a7.", "");
        seen.add(plain);
        System.out.println(plain);
    }

    public List<String> seen() {
        return seen;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
    }
}
