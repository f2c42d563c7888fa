// Stand-in for Forge's PlayerEvent: the logout event.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class PlayerEvent {
    public record PlayerLoggedOutEvent(Player getEntity) {
        public static final EventBus<PlayerLoggedOutEvent> BUS = new EventBus<>();
    }

    private PlayerEvent() {
    }
}
