// Stand-in for Forge's SimpleChannel: each message class is registered with its codec and
// consumer; send encodes the message to bytes, decodes them on the client side and runs the
// consumer on the client thread (the game's next client tick).
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SimpleChannel {
    private final String name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new ConcurrentHashMap<>();
    private boolean built;

    SimpleChannel(String name) {
        this.name = name;
    }

    public <T> MessageBuilder<T> messageBuilder(Class<T> type, NetworkDirection direction) {
        return new MessageBuilder<>(type, direction);
    }

    public void build() {
        built = true;
    }

    /**
     * Ignores the target and delivers to the local client, unlike Forge, which sends over the
     * chosen player's connection.
     */
    public <T> void send(T message, PacketDistributor.PacketTarget target) {
        if (!built) throw new IllegalStateException("Channel " + name + " is not built yet");
        @SuppressWarnings("unchecked")
        MessageBuilder<T> registration = (MessageBuilder<T>) messages.get(message.getClass());
        if (registration == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        RegistryFriendlyByteBuf wire = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec.encode(wire, message);
        // The client side.
        T received = registration.codec.decode(wire);
        if (wire.source().isReadable()) throw new IllegalStateException("Bytes left over after decoding " + message.getClass().getName());
        Context context = new Context(registration.direction);
        // Runs on the client thread even for a PLAY_TO_SERVER message, where Forge would run it on
        // the server's main thread.
        Minecraft.getInstance().execute(() -> registration.consumer.accept(received, context));
    }

    public record Context(NetworkDirection direction) {
    }

    public final class MessageBuilder<T> {
        private final Class<T> type;
        private final NetworkDirection direction;
        private StreamCodec<RegistryFriendlyByteBuf, T> codec;
        private BiConsumer<T, Context> consumer;

        private MessageBuilder(Class<T> type, NetworkDirection direction) {
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<T> codec(StreamCodec<RegistryFriendlyByteBuf, T> codec) {
            this.codec = codec;
            return this;
        }

        public MessageBuilder<T> consumerMainThread(BiConsumer<T, Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            messages.put(type, this);
        }
    }
}
