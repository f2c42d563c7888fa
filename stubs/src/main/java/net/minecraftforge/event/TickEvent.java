// Stand-in for Forge's TickEvent: posted after each server tick and each client tick.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TickEvent {
    public static final class ServerTickEvent {
        public record Post(MinecraftServer server) {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }

    public static final class ClientTickEvent {
        public record Post() {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }

    private TickEvent() {
    }
}
