// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext (host class, not the mod's).
package net.minecraftforge.fml;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public synchronized void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        for (ModConfig config : configs) {
            if (config.getFileName().equals(fileName)) {
                throw new RuntimeException("Config conflict detected! " + fileName + " is registered twice");
            }
        }
        configs.add(new ModConfig(type, spec, fileName));
    }

    // Host side: loads every registered config from configDir; a missing file is written with the defaults and
    // comments, a present one is read
    public synchronized void loadConfigs(Path configDir) throws IOException {
        Files.createDirectories(configDir);
        for (ModConfig config : configs) {
            // Every config type is read from configDir; Forge puts SERVER configs in each world's
            // serverconfig folder and loads them with the world.
            Path file = configDir.resolve(config.getFileName());
            try (CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .sync().preserveInsertionOrder().build()) {
                data.load();
                config.getSpec().acceptConfig(data);
            }
        }
    }
}
