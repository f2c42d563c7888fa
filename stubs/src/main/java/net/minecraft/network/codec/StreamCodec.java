// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back, field by
// field in a fixed order.
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    interface Function6<T1, T2, T3, T4, T5, T6, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }

    /**
     * Writes nothing and always decodes to the given instance.
     */
    static <B, V> StreamCodec<B, V> unit(V instance) {
        return new StreamCodec<>() {
            public V decode(B buffer) {
                return instance;
            }

            public void encode(B buffer, V value) {
                if (!instance.equals(value)) throw new IllegalStateException("Can't encode " + value + ", expected " + instance);
            }
        };
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            Function4<T1, T2, T3, T4, C> factory) {
        // Four fields ride on the six-field form with two unit(false) fields, which write and read
        // nothing, so the bytes equal a plain four-field codec.
        return composite(c1, g1, c2, g2, c3, g3, c4, g4, unit(false), c -> false, unit(false), c -> false,
                (t1, t2, t3, t4, t5, t6) -> factory.apply(t1, t2, t3, t4));
    }

    static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5, StreamCodec<? super B, T6> c6, Function<C, T6> g6,
            Function6<T1, T2, T3, T4, T5, T6, C> factory) {
        return new StreamCodec<>() {
            public C decode(B buffer) {
                return factory.apply(c1.decode(buffer), c2.decode(buffer), c3.decode(buffer),
                        c4.decode(buffer), c5.decode(buffer), c6.decode(buffer));
            }

            public void encode(B buffer, C value) {
                c1.encode(buffer, g1.apply(value));
                c2.encode(buffer, g2.apply(value));
                c3.encode(buffer, g3.apply(value));
                c4.encode(buffer, g4.apply(value));
                c5.encode(buffer, g5.apply(value));
                c6.encode(buffer, g6.apply(value));
            }
        };
    }
}
