// Stand-in for Forge's ChannelBuilder: names a channel and makes it.
package net.minecraftforge.network;

public final class ChannelBuilder {
    private final String name;
    private int protocolVersion;
    private boolean optional;

    private ChannelBuilder(String name) {
        this.name = name;
    }

    public static ChannelBuilder named(String name) {
        return new ChannelBuilder(name);
    }

    public ChannelBuilder networkProtocolVersion(int version) {
        protocolVersion = version;
        return this;
    }

    public ChannelBuilder optional() {
        optional = true;
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name, protocolVersion, optional);
    }
}
