/*
 * Tests the server rules that decide whether a lethal hit starts a rewind, which positions enter
 * the history, where a rewind lands, what item modes charge and announce, and who may run /rewind.
 * Game.hurt posts a LivingAttackEvent and returns whether a listener cancelled it, so true means a
 * rewind took the hit and false means the hit went through. setUp resets the config and the player
 * (40 levels, full health, empty inventory, at 0.5, 64, 0.5) and drops the tracked history so
 * snapshot counts start at zero.
 */
package com.alteria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alteria.hud.RewindHud;
import com.alteria.tracking.PlayerTracker;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RewindRulesTest {
    private ServerLevel level;

    @BeforeEach
    void setUp() throws Exception {
        Game.config("");
        level = Main.server.overworld();
        PlayerTracker.removePlayer(Game.player.getUUID());
    }

    private static int snapshots() {
        return PlayerTracker.getAllPositions(Game.player.getUUID()).size();
    }

    @Test
    void refusalsLetTheHitThrough() throws Exception {
        // A 5-point hit can't kill a player at 20 health, and void damage is let through even when
        // it would kill.
        assertFalse(Game.hurt(5, "generic"), "non-lethal");
        assertFalse(Game.hurt(30, "out_of_world"), "void");
        // A totem in either hand refuses the rewind; reset empties the inventory between the two
        // cases.
        Game.player.getInventory().setItem(0, new ItemStack(Items.TOTEM_OF_UNDYING, 1));
        assertFalse(Game.lethalHit(), "totem in the main hand");
        Game.reset();
        Game.player.getInventory().setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING, 1));
        assertFalse(Game.lethalHit(), "totem in the off hand");
        Game.reset();
        // 29 levels is one short of the default cost of 30.
        Game.player.experienceLevel = 29;
        assertFalse(Game.lethalHit(), "too few levels");

        // Each Game.config call rewrites the file with only its own extra key, so only one rule is
        // switched on at a time.
        Game.config("disableInPvp=true\n");
        assertFalse(Game.hurt(30, "player_attack"), "PvP");
        Game.config("requiredPermissionLevel=2\n");
        NameAndId dev = new NameAndId(Game.player.getGameProfile());
        Main.server.getPlayerList().deop(dev);
        assertFalse(Game.lethalHit(), "not op");
        Main.server.getPlayerList().op(dev);
        // Neither mode can start without a shard, and the first chat line names the missing shard.
        for (String mode : List.of("item", "xp_item")) {
            Game.config("activationMode=" + mode + "\n");
            assertFalse(Game.lethalHit(), mode + " without an echo shard");
            assertTrue(Game.chat().get(0).contains("Necesitas §b1 Echo Shard"));
        }
        // None of the refused hits took levels or froze the server.
        assertEquals(40, Game.player.experienceLevel, "nothing was charged");
        assertFalse(Main.server.tickRateManager().isFrozen());

        // With a 30 s cooldown the first hit is accepted; once it ends, reset clears chat, so the
        // first line after the second hit is the cooldown refusal.
        Game.config("cooldownSeconds=30\n");
        assertTrue(Game.lethalHit());
        Game.finishRewind();
        Game.reset();
        assertFalse(Game.lethalHit(), "cooldown");
        assertTrue(Game.chat().get(0).contains("Rebobinado en cooldown"));
    }

    @Test
    void unsafeSpotsAreLeftOutOfTheHistory() throws Exception {
        BlockPos feet = new BlockPos(0, 64, 0);
        // Every block here makes the spot unsafe: a hazard or stone at the feet, a missing or
        // damaging floor, or stone at head height.
        Map<BlockPos, List<Block>> hazards = Map.of(
            feet, List.of(Blocks.LAVA, Blocks.FIRE, Blocks.SOUL_FIRE, Blocks.POWDER_SNOW, Blocks.WATER, Blocks.STONE),
            feet.below(), List.of(Blocks.MAGMA_BLOCK, Blocks.CACTUS, Blocks.AIR),
            feet.above(), List.of(Blocks.STONE));
        for (Map.Entry<BlockPos, List<Block>> spot : hazards.entrySet()) {
            // Remembers whether the spot held stone, the floor below the player, so it can be
            // restored afterwards.
            Block before = level.getBlockState(spot.getKey()).is(Blocks.STONE) ? Blocks.STONE : Blocks.AIR;
            for (Block block : spot.getValue()) {
                level.setBlockAndUpdate(spot.getKey(), block.defaultBlockState());
                // Twenty ticks is one snapshot interval, so a safe spot would have added one
                // snapshot.
                Main.tick(20);
                assertEquals(0, snapshots(), block + " at " + spot.getKey());
            }
            level.setBlockAndUpdate(spot.getKey(), before.defaultBlockState());
        }
        // Clears the two blocks so the player can stand at y -61, which is still refused for being
        // below y -60.
        level.setBlockAndUpdate(new BlockPos(0, -61, 0), Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(0, -60, 0), Blocks.AIR.defaultBlockState());
        Game.player.setPos(0.5, -61, 0.5);
        Main.tick(20);
        assertEquals(0, snapshots(), "below y -60");

        // With the check off, even a lava spot is stored.
        Game.config("avoidDangerousHistory=false\n");
        level.setBlockAndUpdate(feet, Blocks.LAVA.defaultBlockState());
        Main.tick(20);
        level.setBlockAndUpdate(feet, Blocks.AIR.defaultBlockState());
        assertEquals(1, snapshots(), "kept when avoidDangerousHistory is off");
    }

    @Test
    void rewindMovesAnUnsafeOldestSnapshotToTheNearestSafeSpot() throws Exception {
        // The check is off so that the unsafe spot gets stored and the rewind has to move the
        // player off it.
        Game.config("avoidDangerousHistory=false\n");
        for (boolean wall : new boolean[] {false, true}) {
            PlayerTracker.removePlayer(Game.player.getUUID());
            Game.reset();
            if (wall) {
                level.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.STONE.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState());
            } else {
                // Floating at 65.5 gives an unsafe spot in the air; the other pass walls the spot
                // in with stone at the feet and head.
                Game.player.setPos(0.5, 65.5, 0.5);
            }
            Main.tick(20);
            Game.player.setPos(9.5, 64, 9.5);
            // The rewind returns to the oldest snapshot, the unsafe one, and the player must end
            // up at the nearest safe position instead.
            assertTrue(Game.lethalHit());
            Game.finishRewind();
            level.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.AIR.defaultBlockState());
            level.setBlockAndUpdate(new BlockPos(0, 65, 0), Blocks.AIR.defaultBlockState());
            // The centre column comes first: the floor below the air, the top of the wall.
            assertEquals(List.of(0.5, wall ? 66.0 : 64.0, 0.5), List.of(Game.player.getX(), Game.player.getY(), Game.player.getZ()), wall ? "wall" : "air");
        }
    }

    @Test
    void itemModeWithVanillaAlertTakesOneShardAndSendsTitles() throws Exception {
        // Item mode with the vanilla alert: one of the two shards is taken, the 40 levels stay,
        // and the HUD is never switched on.
        Game.config("activationMode=item\ndeathAlertStyle=vanilla\n");
        Game.player.getInventory().setItem(5, new ItemStack(Items.ECHO_SHARD, 2));
        assertTrue(Game.lethalHit());
        Main.tick(1);
        assertEquals(1, Game.player.getInventory().getItem(5).getCount());
        assertEquals(40, Game.player.experienceLevel);
        assertFalse(RewindHud.isActive(), "no activate packet");
        Game.waitSeconds(1.2);
        // By about 1.2 s into the 3 s rewind, a title and an action-bar countdown ending in "2s"
        // have both been sent.
        assertTrue(Game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetTitleTextPacket t && t.text().getString().contains("NO TODAVÍA")));
        assertTrue(Game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetActionBarTextPacket b && b.text().getString().endsWith("2s")));
        Game.finishRewind();

        // xp_item takes both the single shard and 30 levels (40 to 10); with the "both" style the
        // HUD runs and a title is sent, but no countdown.
        Game.config("activationMode=xp_item\ndeathAlertStyle=both\n");
        Game.player.getInventory().setItem(5, new ItemStack(Items.ECHO_SHARD, 1));
        assertTrue(Game.lethalHit());
        Main.tick(1);
        assertEquals(0, Game.player.getInventory().getItem(5).getCount());
        assertEquals(10, Game.player.experienceLevel);
        assertTrue(RewindHud.isActive());
        assertTrue(Game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetTitleTextPacket));
        assertFalse(Game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetActionBarTextPacket), "no countdown with both");
        Game.finishRewind();
    }

    @Test
    void rewindCommandRefusesNonOpsAndConsoleDebug() throws Exception {
        NameAndId dev = new NameAndId(Game.player.getGameProfile());
        // Without op, all four subcommands fail as syntax errors.
        Main.server.getPlayerList().deop(dev);
        for (String command : List.of("rewind reload", "rewind status", "rewind debug trigger", "rewind debug fill_xp")) {
            assertThrows(CommandSyntaxException.class, () -> Main.server.getCommands().execute(command, Game.source()), command);
        }
        Main.server.getPlayerList().op(dev);
        // A console source with no entity can read the status, but fill_xp needs a player.
        CommandSourceStack console = new CommandSourceStack(null, 4, m -> { });
        assertEquals(1, Main.server.getCommands().execute("rewind status", console));
        assertThrows(CommandSyntaxException.class, () -> Main.server.getCommands().execute("rewind debug fill_xp", console));
    }
}
