/*
 * start() is synchronized, and only its first call loads the mod, after deleting
 * pvpbotmod-common.toml under target/test-config so that no config from an earlier run is read.
 * Every call returns a wrapper with its own new Launcher, whose player's lines back seen() and
 * saw().
 */
package com.ixravio;

import java.nio.file.Path;
import java.util.List;

import host.Launcher;

/**
 * Starts the mod the way the launcher does (loaded once per JVM, with the client side), then types and ticks as the player.
 */
public final class TestServer {
    public static final Path CONFIG_DIR = Path.of("target", "test-config");
    private static boolean loaded;

    public final Launcher launcher;

    private TestServer() {
        this.launcher = new Launcher();
    }

    public static synchronized TestServer start() {
        if (!loaded) {
            try {
                java.nio.file.Files.deleteIfExists(CONFIG_DIR.resolve("pvpbotmod-common.toml"));
                Launcher.loadMod(true, CONFIG_DIR);
            } catch (Exception e) {
                // A failed load is rethrown unchecked and leaves loaded false, so the next start()
                // tries again.
                throw new IllegalStateException(e);
            }
            loaded = true;
        }
        return new TestServer();
    }

    public void type(String line) {
        launcher.handle(line);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            launcher.tick();
        }
    }

    public List<String> seen() {
        return launcher.player.seen();
    }

    public boolean saw(String text) {
        return seen().stream().anyMatch(line -> line.contains(text));
    }
}
