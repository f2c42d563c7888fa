// Stand-in for Forge's RegisterKeyMappingsEvent: adds mods' key mappings to the game options.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record RegisterKeyMappingsEvent(Options options) {
    public static final EventBus<RegisterKeyMappingsEvent> BUS = new EventBus<>();

    public void register(KeyMapping key) {
        options.keyMappings.add(key);
    }
}
