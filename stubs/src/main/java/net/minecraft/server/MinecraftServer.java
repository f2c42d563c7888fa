// Stand-in for Minecraft's integrated server: a flat overworld plus empty nether and end, the
// player list, the command dispatcher, the tick counter and freeze, and the queue of tasks for the
// server thread. Each tick runs the queued tasks, the levels (unless frozen) and Forge's
// ServerTickEvent.Post.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final TickRateManager tickRateManager = new TickRateManager();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, true));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, false));
        levels.put(Level.END, new ServerLevel(this, Level.END, false));
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return dispatcher;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tickServer() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        tickCount++;
        if (!tickRateManager.isFrozen()) {
            for (ServerLevel level : getAllLevels()) {
                level.tickEntities();
            }
        }
        // Only the Post event is posted in this stub; Forge also posts ServerTickEvent.Pre at the
        // start of each server tick.
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
    }
}
