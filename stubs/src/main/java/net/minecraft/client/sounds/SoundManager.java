// Stand-in for Minecraft's SoundManager: keeps the sounds played, for the stand-in game to show.
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public final List<SimpleSoundInstance> played = new CopyOnWriteArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }
}
