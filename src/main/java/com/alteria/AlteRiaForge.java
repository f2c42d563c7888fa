/*
 * Mod entry point constructed by Forge. It runs the shared init, registers networking, and
 * attaches server listeners for commands, ticks, player damage and logout. It adds the client
 * listeners from AlteRiaClient only on the client distribution. Each server tick updates
 * PlayerTracker before RewindHandler, and logout drops the player's state from both.
 */
package com.alteria;

import com.alteria.command.RewindCommand;
import com.alteria.handler.RewindHandler;
import com.alteria.network.ForgeRewindNetworking;
import com.alteria.tracking.PlayerTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(AlteRia.MOD_ID)
public class AlteRiaForge {
    public AlteRiaForge(FMLJavaModLoadingContext context) {
        // Init loads the config before networking and listeners are set up.
        AlteRia.init();
        ForgeRewindNetworking.register();

        RegisterCommandsEvent.BUS.addListener(this::registerCommands);
        TickEvent.ServerTickEvent.Post.BUS.addListener(this::serverTick);
        LivingAttackEvent.BUS.addListener(this::livingAttack);
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(this::playerLogout);

        // Registered only on the client distribution, where the key mapping, client tick and HUD
        // layer apply.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            RegisterKeyMappingsEvent.BUS.addListener(AlteRiaClient::registerKeyMappings);
            TickEvent.ClientTickEvent.Post.BUS.addListener(AlteRiaClient::clientTick);
            AddGuiOverlayLayersEvent.BUS.addListener(AlteRiaClient::addGuiLayers);
        }
    }

    private void registerCommands(RegisterCommandsEvent event) {
        RewindCommand.register(event.getDispatcher());
    }

    private void serverTick(TickEvent.ServerTickEvent.Post event) {
        PlayerTracker.tick(event.server());
        RewindHandler.tick(event.server());
    }

    // Returning true cancels the attack
    private boolean livingAttack(LivingAttackEvent event) {
        // onPlayerDamage returning false means the hit should not go through, and that is inverted
        // here into a cancel; attacks on non-player entities are left alone.
        if (event.getEntity() instanceof ServerPlayer player) {
            return !RewindHandler.onPlayerDamage(player, event.getSource(), event.getAmount());
        }
        return false;
    }

    private void playerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Both stores are keyed by UUID, so the same id clears the leaving player from each.
            PlayerTracker.removePlayer(player.getUUID());
            RewindHandler.clearState(player.getUUID());
        }
    }
}
