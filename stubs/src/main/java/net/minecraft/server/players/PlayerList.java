// Stand-in for Minecraft's PlayerList: the players online and the op list.
package net.minecraft.server.players;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<NameAndId> ops = ConcurrentHashMap.newKeySet();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public boolean isOp(NameAndId player) {
        return ops.contains(player);
    }

    /**
     * op and deop only edit this set; Minecraft also saves the op list and resends permissions.
     */
    public void op(NameAndId player) {
        ops.add(player);
    }

    public void deop(NameAndId player) {
        ops.remove(player);
    }
}
