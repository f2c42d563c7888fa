// Stand-in for Minecraft's player connection: keeps the packets sent, for the stand-in game to show.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final List<Packet> sent = new CopyOnWriteArrayList<>();

    public void send(Packet packet) {
        sent.add(packet);
    }
}
