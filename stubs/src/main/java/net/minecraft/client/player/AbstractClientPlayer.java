// Stand-in for Minecraft's AbstractClientPlayer: a player in the client level, drawn with a skin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public PlayerSkin getSkin() {
        return new PlayerSkin("skins/" + getGameProfile().name());
    }
}
