/*
 * Defines the three payloads of the rewind channel as records. Each has a Type id under the mod
 * namespace and a StreamCodec that writes and reads its fields. Activate carries timing, XP cost
 * and mode; deactivate carries nothing; echo carries a position, yaw, duration and cause. The
 * channel registration uses these codecs to serialize each record sent to a player.
 */
package com.alteria.network;

import com.alteria.AlteRia;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class RewindPackets {
    public record RewindActivatePayload(int durationSeconds, int cooldownSeconds, int xpCost, String activationMode) implements CustomPacketPayload {
        /**
         * Each payload needs its own id in the alteria namespace. These ids are what tell the
         * packet types apart.
         */
        public static final CustomPacketPayload.Type<RewindActivatePayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(AlteRia.MOD_ID, "activate"));
        /**
         * composite writes the listed fields in order and reads them back in the same order into
         * the constructor. Here that is three ints followed by a UTF-8 string. The codec pairs and
         * the record components must therefore stay in step.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RewindActivatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,
            RewindActivatePayload::durationSeconds,
            ByteBufCodecs.INT,
            RewindActivatePayload::cooldownSeconds,
            ByteBufCodecs.INT,
            RewindActivatePayload::xpCost,
            ByteBufCodecs.STRING_UTF8,
            RewindActivatePayload::activationMode,
            RewindActivatePayload::new
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record RewindDeactivatePayload() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RewindDeactivatePayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(AlteRia.MOD_ID, "deactivate"));
        /**
         * A unit codec writes no bytes and always decodes to this one shared instance, since the
         * record has no fields.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RewindDeactivatePayload> CODEC = StreamCodec.unit(new RewindDeactivatePayload());

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record RewindEchoPayload(double x, double y, double z, float yaw, int durationSeconds, String cause) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RewindEchoPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(AlteRia.MOD_ID, "echo"));
        /**
         * Field order on the wire is three doubles, a float, an int and then the cause string.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RewindEchoPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE,
            RewindEchoPayload::x,
            ByteBufCodecs.DOUBLE,
            RewindEchoPayload::y,
            ByteBufCodecs.DOUBLE,
            RewindEchoPayload::z,
            ByteBufCodecs.FLOAT,
            RewindEchoPayload::yaw,
            ByteBufCodecs.INT,
            RewindEchoPayload::durationSeconds,
            ByteBufCodecs.stringUtf8(96),
            RewindEchoPayload::cause,
            RewindEchoPayload::new
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    private RewindPackets() {}
}
