// The start: does the host's part (Minecraft server with Forge) for the mod and no more.
// Loads the mod as Forge does, starts a server with one flat level and one player, ticks 20 times a second,
// and runs each line of standard input on the server thread: "/..." is a command, "attack" hits the nearest
// living entity in reach, "stop" (or the end of input) stops, anything else is chat.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    private static final double REACH = 3.0;
    private static EntityRenderersEvent.RegisterRenderers renderers;

    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer player;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    // Starts the server with one player and the commands registered.
    public Launcher() {
        player = new ServerPlayer(server, server.m_129783_(), "Player");
        player.m_6027_(0.5, Level.GROUND_Y, 0.5);
        server.m_129783_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    // Loads the mod as Forge does: the @Mod class, the event subscribers, registries, attributes, configs, setup.
    public static void loadMod(boolean client, Path configDir) throws Exception {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.setModEventBus(modBus);
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                type.getDeclaredConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(FMLEnvironment.dist)) {
                subscriber.bus().bus().get().register(type);
            }
        }
        // Only the entity-type registry gets a RegisterEvent here, whereas Forge posts one for
        // each registry in turn.
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        modBus.post(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        ModLoadingContext.get().loadConfigs(configDir);
        modBus.post(new FMLCommonSetupEvent());
        if (client) {
            renderers = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renderers);
        }
    }

    public static EntityRenderersEvent.RegisterRenderers renderers() {
        return renderers;
    }

    // The mod's compiled classes: every class beside this one on the class path.
    private static List<Class<?>> modClasses() throws Exception {
        Path root = classesRoot();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                classes.add(Class.forName(name, false, Launcher.class.getClassLoader()));
            }
        }
        return classes;
    }

    private static Path classesRoot() throws URISyntaxException {
        return Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    public void tick() {
        server.tickServer();
    }

    // Runs one typed line as the player; false when the server should stop.
    public boolean handle(String line) {
        if (line.equals("stop")) {
            return false;
        }
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), player.m_20203_());
            } catch (CommandSyntaxException e) {
                player.show(e.getMessage());
            }
        } else if (line.equals("attack")) {
            server.m_129783_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(REACH),
                            entity -> entity != player && entity.m_6084_() && entity.m_20270_(player) <= REACH)
                    .stream().min(Comparator.comparingDouble(entity -> entity.m_20280_(player)))
                    .ifPresentOrElse(player::attack, () -> System.out.println("Nothing within reach."));
        } else if (!line.isBlank()) {
            Component message = Component.m_237113_(line);
            if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, message))) {
                server.m_6846_().m_240416_(Component.m_237113_("<" + player.m_7755_().getString() + "> " + line), false);
            }
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        loadMod(List.of(args).contains("--client"), Path.of("config"));
        Launcher launcher = new Launcher();
        System.out.println("Server started. Type a /command, attack, chat, or stop.");
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    input.add(line.trim());
                }
            } catch (Exception ignored) {
            }
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String line = input.poll(); line != null; line = input.poll()) {
                if (!launcher.handle(line)) {
                    System.out.println("Stopping the server.");
                    System.exit(0);
                }
            }
            launcher.tick();
            // When ticks fall behind, they run back to back until caught up, with no limit; the
            // vanilla server instead skips ticks once it lags by more than two seconds.
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }
}
