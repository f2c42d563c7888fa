// Stand-in for the Minecraft client: its player, level, open screen, options, window, font,
// sounds, renderer, keyboard, GUI layers, and the tasks queued for the client thread.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final LayeredDraw gui = new LayeredDraw();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // The old screen gets no removed() call, and null opens no title or death screen, unlike
        // the game.
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Runs the queued tasks, ticks the level's entities, then posts Forge's ClientTickEvent.Post.
     */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        if (level != null) level.tickEntities();
        // Only Post is posted here; Forge also posts ClientTickEvent.Pre before the tick.
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }
}
