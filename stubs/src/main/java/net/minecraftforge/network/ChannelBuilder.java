// Stand-in for Forge's ChannelBuilder: names a channel and makes it.
package net.minecraftforge.network;

public final class ChannelBuilder {
    private final String name;

    private ChannelBuilder(String name) {
        this.name = name;
    }

    public static ChannelBuilder named(String name) {
        return new ChannelBuilder(name);
    }

    /**
     * One game with one client: no version check and no client without the channel.
     */
    public ChannelBuilder networkProtocolVersion(int version) {
        return this;
    }

    public ChannelBuilder optional() {
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name);
    }
}
