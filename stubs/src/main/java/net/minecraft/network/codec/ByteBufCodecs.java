// Stand-in for Minecraft's ByteBufCodecs: the codecs of plain values. Strings go as a length and
// their UTF-8 bytes, and a string longer than its limit is refused both ways.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;
import java.util.function.Function;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> INT = of(ByteBuf::readInt, ByteBuf::writeInt);
    public static final StreamCodec<RegistryFriendlyByteBuf, Double> DOUBLE = of(ByteBuf::readDouble, ByteBuf::writeDouble);
    public static final StreamCodec<RegistryFriendlyByteBuf, Float> FLOAT = of(ByteBuf::readFloat, ByteBuf::writeFloat);
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    public static StreamCodec<RegistryFriendlyByteBuf, String> stringUtf8(int maxLength) {
        // Lengths go as a four-byte int in this stub, while Minecraft's string codec writes the
        // byte length as a VarInt, so the bytes differ from the game's.
        return of(buf -> check(buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString(), maxLength),
                (buf, value) -> {
                    byte[] bytes = check(value, maxLength).getBytes(StandardCharsets.UTF_8);
                    buf.writeInt(bytes.length);
                    buf.writeBytes(bytes);
                });
    }

    private static String check(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }

    private static <V> StreamCodec<RegistryFriendlyByteBuf, V> of(Function<ByteBuf, V> reader, BiConsumer<ByteBuf, V> writer) {
        return new StreamCodec<>() {
            public V decode(RegistryFriendlyByteBuf buffer) {
                return reader.apply(buffer.source());
            }

            public void encode(RegistryFriendlyByteBuf buffer, V value) {
                writer.accept(buffer.source(), value);
            }
        };
    }

    private ByteBufCodecs() {
    }
}
