// Stand-in for Minecraft's ServerLevel: a level on the server, which records the particles and
// sounds it sends so the stand-in game can show them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public final List<String> particles = new CopyOnWriteArrayList<>();
    public final List<String> sounds = new CopyOnWriteArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, boolean flat) {
        super(dimension, flat);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            T cast = test.tryCast(entity);
            if (cast != null && filter.test(cast)) found.add(cast);
        }
        return found;
    }

    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        particles.add(String.format("%s x%d at (%.1f, %.1f, %.1f)", type.name(), count, x, y, z));
        // Returns the given count in this stub; the game's method returns how many players the
        // particles were sent to.
        return count;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Position, except and source are ignored here; the game plays the sound to nearby
        // players.
        sounds.add(String.format("%s vol %.2f pitch %.2f", sound.name(), volume, pitch));
    }
}
