/*
 * Replaces a player's lethal damage with a timed rewind, as long as the configured conditions and
 * costs pass. onPlayerDamage decides whether to cancel the hit and calls activateRewind. That
 * method records the death in UUID-keyed maps, charges XP or echo shards, freezes server ticks and
 * living entities, and schedules the countdown, the sounds and the final restore. Every scheduled
 * task runs on one daemon thread and only hands its work to the server thread through
 * server.execute. executeRewind teleports the player to the first saved snapshot, plays the echo
 * and trail effects, and then clears that player's state. The frozen-entity map and the tick
 * freeze are shared by all players.
 */
package com.alteria.handler;

import com.alteria.Config;
import com.alteria.AlteRia;
import com.alteria.network.RewindNetworking;
import com.alteria.tracking.PlayerTracker;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;

/**
 * Controla la secuencia completa del Rewind.
 */
public class RewindHandler {

    // ── Configuración (por defecto, sobreescrita por initFromConfig) ─────
    public static int XP_COST = 30;
    /**
     * Number of echo shards that countRewindItems must find and that consumeRewindItem removes for
     * one rewind.
     */
    private static final int ITEM_COST = 1;
    /**
     * Length of the rewind in seconds. It sets the restore delay, the blindness length, the
     * countdown and sound schedules, and the divisor used in countdownBar and in the sound
     * urgency.
     */
    private static int REWIND_DURATION_SECONDS = 10;
    /**
     * Lifetime sent to the client with the echo packet, and the delay before the echo implosion
     * particles.
     */
    private static final int ECHO_DURATION_SECONDS = 60;
    private static final int TRAIL_DURATION_SECONDS = 60;

    /**
     * Tasks scheduled here only queue work onto the server thread, so world and player calls never
     * run on this thread. The daemon flag keeps the thread from holding the JVM open at shutdown.
     */
    private static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "AlteRia-Scheduler");
                t.setDaemon(true);
                return t;
            });

    /**
     * Players whose rewind is in progress. While a player is listed, onPlayerDamage cancels every
     * hit, and the countdown and sound tasks keep running.
     */
    private static final Set<UUID> activeRewinding = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Death snapshot written by activateRewind and read by spawnEffects, executeRewind and
     * spawnDeathEcho. Both executeRewind and clearState remove all five entries per player.
     */
    private static final ConcurrentMap<UUID, Vec3> deathPositions = new ConcurrentHashMap<>();
    private static final ConcurrentMap<UUID, ResourceKey<Level>> deathWorlds = new ConcurrentHashMap<>();
    private static final ConcurrentMap<UUID, Float> deathYRotations = new ConcurrentHashMap<>();
    private static final ConcurrentMap<UUID, String> deathCauses = new ConcurrentHashMap<>();
    private static final ConcurrentMap<UUID, List<PlayerTracker.PositionSnapshot>> savedHistories = new ConcurrentHashMap<>();
    /**
     * Server tick of the last rewind started through onPlayerDamage. Neither executeRewind nor
     * clearState removes it, so the cooldown outlasts the rewind itself.
     */
    private static final ConcurrentMap<UUID, Long> lastRewindTick = new ConcurrentHashMap<>();

    /**
     * A null config keeps the current defaults. Only the XP cost and the duration are copied into
     * the static fields.
     */
    public static void initFromConfig(Config cfg) {
        if (cfg == null) return;
        XP_COST = cfg.xpCost;
        REWIND_DURATION_SECONDS = cfg.defaultDurationSeconds;
    }

    /**
     * Returning true lets the damage go through and false cancels it. Checks run in order: void,
     * PvP, totem, operator, cooldown, XP, item. The first one that fails lets the player die
     * normally.
     */
    public static boolean onPlayerDamage(ServerPlayer player, DamageSource source, float amount) {
        if (activeRewinding.contains(player.getUUID())) return false;

        // Lethal only when this single hit would bring health to zero or below. For example, 4
        // health and 4 damage counts as lethal, while 4 health and 3.5 damage returns at once.
        boolean lethal = player.getHealth() - amount <= 0.0f;
        if (!lethal) return true;

        MinecraftServer server = player.level().getServer();

        // Si no hay CONFIG todavía, se carga una.
        Config cfg = AlteRia.CONFIG != null ? AlteRia.CONFIG : Config.load();

        // Checks the damage type, so a fall out of the world or a player attack can skip the
        // rewind when the config asks for it.
        if (cfg.disableInVoid && source.is(DamageTypes.FELL_OUT_OF_WORLD)) return true;
        if (cfg.disableInPvp && source.is(DamageTypeTags.IS_PLAYER_ATTACK)) return true;
        // Only the main hand and off hand are inspected, so a totem stored elsewhere does not stop
        // the rewind.
        if (cfg.respectTotems && hasUsableTotem(player)) return true;

        // This reads AlteRia.CONFIG directly, not cfg, so the operator check is skipped
        // whenever that field is null.
        if (AlteRia.CONFIG != null && AlteRia.CONFIG.requiredPermissionLevel > 0) {
            // requiredPermissionLevel is only tested for being above zero. Any positive level
            // means the player must be an operator on the server's player list.
            boolean hasPermission = server != null
                    && server.getPlayerList().isOp(new NameAndId(player.getGameProfile()));
            if (!hasPermission) return true;
        }

        // Cooldown
        if (server != null) {
            // Ticks run at 20 per second. With a 300-second cooldown, cooldownTicks is 6000. A
            // last rewind at tick 1000 then blocks a new one at tick 6500, because 5500 < 6000.
            long now = server.getTickCount();
            Long last = lastRewindTick.get(player.getUUID());
            long cooldownTicks = cfg.cooldownSeconds * 20L;
            if (last != null && now - last < cooldownTicks) {
                player.sendSystemMessage(Component.literal("§cRebobinado en cooldown. Espera un momento."));
                return true;
            }
        }

        // Any mode other than "item" needs XP, so "xp_item" needs both XP and a shard.
        if (requiresXp(cfg) && player.experienceLevel < XP_COST) {
            AlteRia.LOGGER.info("[AlteRia] {} no tiene XP suficiente. Muerte normal.",
                    player.getName().getString());
            return true;
        }

        if (requiresItem(cfg) && countRewindItems(player) < ITEM_COST) {
            player.sendSystemMessage(Component.literal("§cNecesitas §b" + ITEM_COST + " Echo Shard §cpara activar el rewind."));
            return true;
        }

        // The cooldown stamp is written only after every check has passed, so a refused rewind
        // does not restart the cooldown.
        if (server != null) lastRewindTick.put(player.getUUID(), (long) server.getTickCount());
        activateRewind(player, source, cfg);
        return false;
    }

    /**
     * Records the death state before charging costs or freezing anything. Adding the player to
     * activeRewinding first means any further damage during the sequence is cancelled.
     */
    private static void activateRewind(ServerPlayer player, DamageSource source, Config cfg) {
        UUID uuid = player.getUUID();
        MinecraftServer server = player.level().getServer();
        if (server == null) return;

        AlteRia.LOGGER.info("[AlteRia] Rewind activado para {}.", player.getName().getString());

        activeRewinding.add(uuid);
        deathPositions.put(uuid, player.position());
        deathWorlds.put(uuid, player.level().dimension());
        deathYRotations.put(uuid, player.getYRot());
        // A null source comes from debugTrigger and stores a fixed cause string instead of a death
        // message.
        deathCauses.put(uuid, source != null ? source.getLocalizedDeathMessage(player).getString() : "Debug rewind");
        // Keeps the tracker's history as it stands at the moment of death. The teleport target and
        // the trails read this stored list, not the live tracker.
        savedHistories.put(uuid, PlayerTracker.getAllPositions(uuid));

        if (requiresXp(cfg)) player.giveExperienceLevels(-XP_COST);
        if (requiresItem(cfg)) consumeRewindItem(player);

        // Blindness lasts the rewind length plus 40 ticks. The default of 10 s gives 240 ticks,
        // and executeRewind removes it explicitly when the rewind ends.
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, REWIND_DURATION_SECONDS * 20 + 40, 0, false, false, false));

        // Style "vanilla" shows the title and the action-bar countdown. Style "both" shows the
        // title and sends the client packet. Any other style sends only the packet.
        if (usesVanillaDeathAlert(cfg)) showDeathTitle(player);
        if ("vanilla".equals(cfg.deathAlertStyle)) scheduleCountdownTitle(server, player);
        scheduleRewindSounds(server, player);
        if (usesCustomDeathAlert(cfg)) {
            RewindNetworking.sendActivate(player, REWIND_DURATION_SECONDS, cfg.cooldownSeconds, XP_COST, cfg.activationMode);
        }

        // The server tick rate is frozen, and freezeWorldEntities also pins every living entity's
        // motion, gravity and AI.
        server.tickRateManager().setFrozen(true);
        freezeWorldEntities(server, uuid);
        spawnEffects(player, server);

        // The restore runs on the scheduler thread only long enough to hand the work to the server
        // thread. The finally block makes sure the tick freeze is lifted and the player is rewound
        // even if restoring an entity throws. While another player's rewind is still running, the
        // world stays frozen; the last rewind to end restores it.
        scheduler.schedule(() -> server.execute(() -> {
            // Checked when the task runs, not when it was scheduled, so a rewind that began later
            // keeps the world frozen.
            boolean last = noOtherRewind(uuid);
            try {
                if (last) restoreWorldEntities(server);
            } finally {
                if (last) server.tickRateManager().setFrozen(false);
                executeRewind(server, player);
            }
        }), REWIND_DURATION_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Bursts soul particles at the death spot and puts portal particles on each stored history
     * snapshot in that snapshot's own dimension. Snapshots whose level is not loaded are skipped.
     */
    private static void spawnEffects(ServerPlayer player, MinecraftServer server) {
        UUID uuid = player.getUUID();
        Vec3 deathPos = deathPositions.get(uuid);
        List<PlayerTracker.PositionSnapshot> history = savedHistories.get(uuid);
        if (deathPos == null) return;
        ServerLevel level = player.level();
        Config cfg = AlteRia.CONFIG != null ? AlteRia.CONFIG : Config.load();

        if (cfg.particlesEnabled) {
            // Intensity is raised to at least 1. For example, intensity 3 gives 60 soul particles
            // here and 6 portal particles for each snapshot below.
            int soulCount = 20 * Math.max(1, cfg.particlesIntensity);
            level.sendParticles(ParticleTypes.SOUL, deathPos.x, deathPos.y + 1.0, deathPos.z, soulCount, 0.25, 0.5, 0.25, 0.02);
        }

        // Partículas de portal en cada posición del historial guardado.
        if (history != null && cfg.particlesEnabled) {
            int base = Math.max(1, cfg.particlesIntensity);
            for (PlayerTracker.PositionSnapshot snapshot : history) {
                ServerLevel snapshotLevel = server.getLevel(snapshot.worldKey());
                if (snapshotLevel == null) continue;
                snapshotLevel.sendParticles(
                        ParticleTypes.PORTAL,
                        snapshot.pos().x, snapshot.pos().y + 0.5, snapshot.pos().z,
                        2 * base, 0.12, 0.12, 0.12, 0.04
                );
            }
        }
    }

    /**
     * Runs on the server thread when the delay ends. The teleport and trail happen only if a
     * snapshot exists and its level is loaded. Health, effects, messages and state cleanup happen
     * in every case.
     */
    private static void executeRewind(MinecraftServer server, ServerPlayer player) {
        UUID uuid = player.getUUID();

        Optional<PlayerTracker.PositionSnapshot> rewindSnapshot = getSavedRewindPosition(uuid);
        if (rewindSnapshot.isPresent()) {
            PlayerTracker.PositionSnapshot snapshot = rewindSnapshot.get();
            ServerLevel targetLevel = server.getLevel(snapshot.worldKey());
            if (targetLevel != null) {
                Vec3 targetPos = snapshot.pos();
                // With safe rewind on, falls back to the stored snapshot position when no safe
                // block is found nearby.
                if (AlteRia.CONFIG != null && AlteRia.CONFIG.safeRewindPosition) {
                    targetPos = findNearestSafePosition(targetLevel, targetPos).orElse(targetPos);
                }

                // An empty relative set makes the coordinates absolute. The player's current
                // rotation is kept, not the rotation stored at death.
                player.teleportTo(targetLevel, targetPos.x, targetPos.y, targetPos.z, Set.of(), player.getYRot(), player.getXRot(), false);
                // The trail gets 120 pulses 500 ms apart, about 60 seconds. It must read the maps
                // before the removals below, and the scheduled pulses keep their own reference to
                // the list.
                spawnLingeringTrail(server, savedHistories.get(uuid), deathPositions.get(uuid), deathWorlds.get(uuid), 120, 500L);
            }
        } else {
            AlteRia.LOGGER.warn("[AlteRia] Sin historial para {}.", player.getName().getString());
        }

        // Must come before the map removals, because spawnDeathEcho reads the death position,
        // world, rotation and cause.
        spawnDeathEcho(player, server, uuid);
        playRewindCompleteSound(player);

        // Health is set to 1 whether or not the teleport happened. Nausea lasts 120 ticks at
        // amplifier 1.
        player.setHealth(1.0f);
        player.removeEffect(MobEffects.BLINDNESS);
        player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 120, 1));

        RewindNetworking.sendDeactivate(player);
        player.sendSystemMessage(Component.literal("§b⏪ El tiempo ha sido rebobinado. §7Cuídate, solo tienes §c1❤§7."));

        activeRewinding.remove(uuid);
        deathPositions.remove(uuid);
        deathWorlds.remove(uuid);
        deathYRotations.remove(uuid);
        deathCauses.remove(uuid);
        savedHistories.remove(uuid);
        AlteRia.LOGGER.info("[AlteRia] Rewind completado para {}.", player.getName().getString());
    }

    // ── Congelar / descongelar entidades del mundo ──────────────────────
    private static final ConcurrentMap<UUID, EntityState> frozenEntities = new ConcurrentHashMap<>();
    /**
     * State of an entity before the freeze, written back by restoreWorldEntities.
     */
    private record EntityState(Vec3 motion, boolean noAi, boolean noGravity) {}

    /**
     * Walks every loaded level and pins each living entity except the rewinding player. It zeroes
     * motion, turns gravity off and, for mobs, turns AI off. Non-living entities are left alone.
     * Skipping entities already in the map keeps their pre-freeze state from being overwritten
     * with frozen values.
     */
    private static void freezeWorldEntities(MinecraftServer server, UUID exceptPlayer) {
        // This map is shared by all players, so it holds a single freeze at a time. When no other
        // rewind is running, clearing it here discards any state left from an earlier freeze.
        // During another player's rewind, entities already pinned keep the state saved then.
        if (noOtherRewind(exceptPlayer)) frozenEntities.clear();
        for (ServerLevel level : server.getAllLevels()) {
            List<? extends Entity> entities = level.getEntities(EntityTypeTest.forClass(Entity.class), e -> true);
            for (Entity e : entities) {
                if (e.getUUID().equals(exceptPlayer) || frozenEntities.containsKey(e.getUUID())) continue;
                if (!(e instanceof LivingEntity le)) continue;

                Vec3 motion = le.getDeltaMovement();
                boolean noAi = false;
                boolean noGravity = le.isNoGravity();

                if (e instanceof Mob mob) {
                    try {
                        // The old AI flag is read before it is set, so restore can bring back mobs
                        // that had AI disabled on purpose. Anything thrown is swallowed and the
                        // entity stays pinned.
                        noAi = mob.isNoAi();
                        mob.setNoAi(true);
                    } catch (Throwable ignored) {
                    }
                }

                le.setDeltaMovement(Vec3.ZERO);
                le.setNoGravity(true);

                frozenEntities.put(e.getUUID(), new EntityState(motion, noAi, noGravity));
            }
        }
    }

    /**
     * Writes saved motion, gravity and AI back to each entity that is still loaded and has an
     * entry. Entities that unloaded or were removed during the freeze are not restored.
     */
    private static void restoreWorldEntities(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            List<? extends Entity> entities = level.getEntities(EntityTypeTest.forClass(Entity.class), e -> true);
            for (Entity e : entities) {
                EntityState st = frozenEntities.get(e.getUUID());
                if (st == null) continue;
                if (!(e instanceof LivingEntity le)) continue;

                le.setDeltaMovement(st.motion());
                le.setNoGravity(st.noGravity());

                if (e instanceof Mob mob) {
                    try {
                        mob.setNoAi(st.noAi());
                    } catch (Throwable ignored) {
                    }
                }
                frozenEntities.remove(e.getUUID());
            }
        }
        // Drops the entries that no loaded entity matched, leaving the map empty for the next
        // freeze.
        frozenEntities.clear();
    }

    /**
     * Uses the first element of the saved list. Returns empty for a missing or empty history, in
     * which case executeRewind only logs a warning and does not teleport.
     */
    private static Optional<PlayerTracker.PositionSnapshot> getSavedRewindPosition(UUID uuid) {
        List<PlayerTracker.PositionSnapshot> history = savedHistories.get(uuid);
        if (history == null || history.isEmpty()) return Optional.empty();
        return Optional.of(history.get(0));
    }

    private static void showDeathTitle(ServerPlayer player) {
        // Fades in over 3 ticks, stays for the whole rewind in ticks, and fades out over 8 ticks.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(3, REWIND_DURATION_SECONDS * 20, 8));
        player.connection.send(new ClientboundSetTitleTextPacket(Component.literal("§cNO TODAVÍA")));
        player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("§7El tiempo se ha detenido para ti")));
    }

    /**
     * Schedules duration + 1 action-bar updates, one per second. With 10 s, "10s" shows
     * immediately and "0s" shows at 10 s. Each task does nothing once the player has disconnected
     * or is no longer rewinding.
     */
    private static void scheduleCountdownTitle(MinecraftServer server, ServerPlayer player) {
        for (int second = REWIND_DURATION_SECONDS; second >= 0; second--) {
            int remaining = second;
            scheduler.schedule(() -> server.execute(() -> {
                if (player.hasDisconnected() || !activeRewinding.contains(player.getUUID())) {
                    return;
                }
                player.connection.send(new ClientboundSetActionBarTextPacket(
                        Component.literal(countdownBar(remaining))
                ));
            }), REWIND_DURATION_SECONDS - second, TimeUnit.SECONDS);
        }
    }

    /**
     * Schedules one beat per second for remaining = N down to 1, with urgency = 1 − remaining/N.
     * With N = 10, urgency runs from 0 up to 0.9. The heartbeat then rises from 0.42 to 0.582
     * volume and from 0.72 to 0.918 pitch.
     */
    private static void scheduleRewindSounds(MinecraftServer server, ServerPlayer player) {
        for (int second = REWIND_DURATION_SECONDS; second >= 1; second--) {
            int remaining = second;
            scheduler.schedule(() -> server.execute(() -> {
                if (player.hasDisconnected() || !activeRewinding.contains(player.getUUID())) {
                    return;
                }
                float urgency = 1.0f - ((float) remaining / REWIND_DURATION_SECONDS);
                playSound(player, SoundEvents.WARDEN_HEARTBEAT, 0.42f + (urgency * 0.18f), 0.72f + (urgency * 0.22f));
                // The chime plays on even seconds and on every one of the last five. The sculk
                // click plays only in the last three seconds.
                if (remaining <= 5 || remaining % 2 == 0) {
                    playSound(player, SoundEvents.AMETHYST_BLOCK_CHIME, 0.32f, 0.85f + (urgency * 0.55f));
                }
                if (remaining <= 3) {
                    playSound(player, SoundEvents.SCULK_CLICKING, 0.18f, 1.15f + (urgency * 0.25f));
                }
            }), REWIND_DURATION_SECONDS - second, TimeUnit.SECONDS);
        }
    }

    private static void playRewindCompleteSound(ServerPlayer player) {
        playSound(player, SoundEvents.PORTAL_TRAVEL, 0.45f, 1.35f);
        playSound(player, SoundEvents.BEACON_ACTIVATE, 0.75f, 1.25f);
        playSound(player, SoundEvents.AMETHYST_BLOCK_RESONATE, 0.9f, 0.75f);
    }

    /**
     * Plays at the player's position in the player category. Passing null as the excluded player
     * means nearby players hear it too.
     */
    private static void playSound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        player.level().playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                sound,
                SoundSource.PLAYERS,
                volume,
                pitch
        );
    }

    /**
     * Fills 20 cells in proportion to the time left, clamped to 0–20. With a 10 s duration and 7 s
     * left, 7*20/10 gives 14 full cells, then 6 empty cells and " §f7s".
     */
    private static String countdownBar(int remainingSeconds) {
        int totalBars = 20;
        int filled = Math.max(0, Math.min(totalBars, (remainingSeconds * totalBars) / REWIND_DURATION_SECONDS));
        StringBuilder bar = new StringBuilder("§b");
        for (int i = 0; i < totalBars; i++) {
            bar.append(i < filled ? '█' : '░');
        }
        return bar + " §f" + remainingSeconds + "s";
    }

    /**
     * Needs both the death position and a loaded death level, otherwise it does nothing. It sends
     * the client echo with the rotation at death, or the current rotation if none was stored. It
     * then adds a flame burst, 30 soul pulses over 15 seconds, and an implosion after
     * ECHO_DURATION_SECONDS.
     */
    private static void spawnDeathEcho(ServerPlayer player, MinecraftServer server, UUID uuid) {
        Vec3 pos = deathPositions.get(uuid);
        ResourceKey<Level> worldKey = deathWorlds.get(uuid);
        if (pos == null || worldKey == null) return;
        ServerLevel level = server.getLevel(worldKey);
        if (level == null) return;

        String cause = deathCauses.getOrDefault(uuid, "muerte desconocida");
        float deathYRot = deathYRotations.getOrDefault(uuid, player.getYRot());
        RewindNetworking.sendEcho(player, pos.x, pos.y, pos.z, deathYRot, ECHO_DURATION_SECONDS, trimCause(cause));

        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pos.x, pos.y + 0.8, pos.z, 30, 0.25, 0.45, 0.25, 0.02);
        pulseEcho(server, level, pos, 30);
        scheduler.schedule(() -> server.execute(() -> spawnEchoImplosion(level, pos)), ECHO_DURATION_SECONDS, TimeUnit.SECONDS);
    }

    public static void tick(MinecraftServer server) {}

    private static void spawnEchoImplosion(ServerLevel level, Vec3 pos) {
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pos.x, pos.y + 1.0, pos.z, 40, 0.45, 0.65, 0.45, 0.04);
        level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y + 1.3, pos.z, 18, 0.22, 0.35, 0.22, 0.02);
    }

    /**
     * Schedules pulses 500 ms apart. The horizontal radius cycles every 8 pulses from 0.25 up to
     * 0.495 (pulse 7), and every fourth pulse adds end-rod particles higher up.
     */
    private static void pulseEcho(MinecraftServer server, ServerLevel level, Vec3 pos, int pulses) {
        for (int i = 0; i < pulses; i++) {
            int pulse = i;
            scheduler.schedule(() -> server.execute(() -> {
                double radius = 0.25 + (pulse % 8) * 0.035;
                level.sendParticles(
                        ParticleTypes.SOUL,
                        pos.x, pos.y + 1.0, pos.z,
                        6, radius, 0.55, radius, 0.01
                );
                if (pulse % 4 == 0) {
                    level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y + 1.7, pos.z, 3, 0.08, 0.12, 0.08, 0.0);
                }
            }), i * 500L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Needs at least two snapshots to form a segment. Pulse i runs at i*intervalMs, and the
     * implosion at the death spot runs one interval after the last pulse, at 60000 ms for 120
     * pulses of 500 ms.
     */
    private static void spawnLingeringTrail(MinecraftServer server, List<PlayerTracker.PositionSnapshot> history, Vec3 deathPos, ResourceKey<Level> deathWorld, int pulses, long intervalMs) {
        if (history == null || history.size() < 2) return;

        for (int i = 0; i < pulses; i++) {
            int pulse = i;
            scheduler.schedule(() -> server.execute(() -> spawnTrail(server, history, pulse, pulses)), i * intervalMs, TimeUnit.MILLISECONDS);
        }

        if (deathPos != null && deathWorld != null) {
            scheduler.schedule(() -> server.execute(() -> {
                ServerLevel level = server.getLevel(deathWorld);
                if (level != null) spawnTrailImplosion(level, deathPos);
            }), pulses * intervalMs, TimeUnit.MILLISECONDS);
        }
    }

    private static void spawnTrail(MinecraftServer server,
                                   List<PlayerTracker.PositionSnapshot> history,
                                   int pulse,
                                   int totalPulses) {
        if (history == null || history.size() < 2) return;

        // Progress runs from 0 to 1 over the pulses. With 120 pulses, pulse 30 gives 30/119 ≈
        // 0.252, which is already the middle band. Density goes up while portal count and spread
        // go down, so the trail thins out as it ages.
        double progress = totalPulses <= 1 ? 1.0 : (double) pulse / (totalPulses - 1);
        int density = progress < 0.25 ? 2 : (progress < 0.75 ? 4 : 7);
        int portalCount = progress < 0.25 ? 8 : (progress < 0.75 ? 4 : 2);
        double spread = progress < 0.25 ? 0.025 : (progress < 0.75 ? 0.018 : 0.010);

        for (int i = 1; i < history.size(); i++) {
            PlayerTracker.PositionSnapshot previous = history.get(i - 1);
            PlayerTracker.PositionSnapshot current = history.get(i);
            ServerLevel level = server.getLevel(current.worldKey());
            // A segment is drawn only when both snapshots are in the same loaded level, so jumps
            // between dimensions draw nothing.
            if (level == null || !previous.worldKey().equals(current.worldKey())) continue;

            Vec3 start = previous.pos().add(0.0, 0.45, 0.0);
            Vec3 end = current.pos().add(0.0, 0.45, 0.0);
            Vec3 delta = end.subtract(start);
            // About three points per block, with at least 4 steps. A 2-block segment gives 6
            // steps, or 7 candidate points.
            int steps = Math.max(4, (int) (delta.length() * 3.0));

            // Only steps that match the phase get a particle, and the phase moves with the pulse
            // so lit points travel along the segment. For density 4, pulse 5 and i = 1, the phase
            // is 2, so steps 2 and 6 are lit.
            int phase = Math.floorMod(pulse + i, density);
            for (int step = 0; step <= steps; step++) {
                if (step % density != phase) continue;
                Vec3 point = start.add(delta.scale((double) step / steps));
                level.sendParticles(
                        pulse % 2 == 0 ? ParticleTypes.END_ROD : ParticleTypes.SOUL_FIRE_FLAME,
                        point.x, point.y, point.z,
                        1, spread, spread, spread, 0.0
                );
            }

            // Portal bursts appear every third pulse before progress 0.75 and every sixth pulse
            // after it.
            if (pulse % (progress < 0.75 ? 3 : 6) == 0) {
                level.sendParticles(
                        ParticleTypes.PORTAL,
                        current.pos().x, current.pos().y + 0.7, current.pos().z,
                        portalCount, 0.18, 0.22, 0.18, 0.03
                );
            }
        }
    }

    private static void spawnTrailImplosion(ServerLevel level, Vec3 pos) {
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, pos.x, pos.y + 1.0, pos.z, 45, 0.55, 0.65, 0.55, 0.08);
        level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y + 1.1, pos.z, 12, 0.18, 0.25, 0.18, 0.01);
    }

    /**
     * Removes the same per-player entries as the end of executeRewind. It does not touch
     * lastRewindTick, frozenEntities or the tick freeze. Once the player leaves activeRewinding,
     * the countdown and sound tasks stop on their next run.
     */
    public static void clearState(UUID uuid) {
        activeRewinding.remove(uuid);
        deathPositions.remove(uuid);
        deathWorlds.remove(uuid);
        deathYRotations.remove(uuid);
        deathCauses.remove(uuid);
        savedHistories.remove(uuid);
    }

    /**
     * Skips every damage-time check, the cooldown stamp and the item check. It still requires the
     * XP level, even in item mode. The null source makes the stored cause "Debug rewind".
     */
    public static void debugTrigger(ServerPlayer player) {
        if (activeRewinding.contains(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYa hay un rewind activo."));
            return;
        }
        if (player.experienceLevel < XP_COST) {
            player.sendSystemMessage(Component.literal(
                    "§cNecesitas §e" + XP_COST + " niveles §cpara el rewind. Usa §f/rewind debug fill_xp§c primero."));
            return;
        }
        activateRewind(player, null, AlteRia.CONFIG != null ? AlteRia.CONFIG : Config.load());
    }

    /**
     * Adds only the missing levels. For example, 12 levels against a cost of 30 adds 18.
     */
    public static void debugFillXp(ServerPlayer player) {
        int needed = Math.max(0, XP_COST - player.experienceLevel);
        if (needed > 0) player.giveExperienceLevels(needed);
        player.sendSystemMessage(Component.literal("§a✓ XP completada: §e" + player.experienceLevel + " niveles."));
    }

    private static boolean hasUsableTotem(ServerPlayer player) {
        return player.getMainHandItem().is(Items.TOTEM_OF_UNDYING)
                || player.getOffhandItem().is(Items.TOTEM_OF_UNDYING);
    }

    private static boolean noOtherRewind(UUID uuid) {
        // True when no player other than this one has a rewind running.
        return activeRewinding.stream().allMatch(uuid::equals);
    }

    /**
     * True for every mode except "item", including a null or unknown mode.
     */
    private static boolean requiresXp(Config cfg) {
        return !"item".equals(cfg.activationMode);
    }

    /**
     * True only for "item" and "xp_item".
     */
    private static boolean requiresItem(Config cfg) {
        return "item".equals(cfg.activationMode) || "xp_item".equals(cfg.activationMode);
    }

    /**
     * Every style except "vanilla" sends the custom client packets, including "both".
     */
    private static boolean usesCustomDeathAlert(Config cfg) {
        return !"vanilla".equals(cfg.deathAlertStyle);
    }

    private static boolean usesVanillaDeathAlert(Config cfg) {
        return "vanilla".equals(cfg.deathAlertStyle) || "both".equals(cfg.deathAlertStyle);
    }

    /**
     * Adds up echo-shard stacks across every inventory slot, so several small stacks count
     * together.
     */
    private static int countRewindItems(ServerPlayer player) {
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(Items.ECHO_SHARD)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Shrinks matching stacks in slot order until ITEM_COST shards are gone. onPlayerDamage checks
     * the count first, but debugTrigger does not.
     */
    private static void consumeRewindItem(ServerPlayer player) {
        int remaining = ITEM_COST;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.is(Items.ECHO_SHARD)) continue;
            int remove = Math.min(remaining, stack.getCount());
            stack.shrink(remove);
            remaining -= remove;
            if (remaining <= 0) return;
        }
    }

    /**
     * Tries the block containing the original point first and keeps its fractional height.
     * Otherwise it returns the first ring hit as a block-centred point, or empty when nothing
     * within radius 4 fits. Radius 0 is only the centre column.
     */
    private static Optional<Vec3> findNearestSafePosition(ServerLevel level, Vec3 original) {
        BlockPos base = BlockPos.containing(original);
        if (isSafeStandPosition(level, base)) return Optional.of(centered(base, original.y));

        // The search covers square rings of growing radius, from 0 (the centre column) to 4.
        // Within each ring, layers run from 2 below to 3 above, so a lower spot in a nearer ring is
        // chosen first.
        for (int radius = 0; radius <= 4; radius++) {
            for (int y = -2; y <= 3; y++) {
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        // Keeps only cells on the ring's edge. Radius 2 gives 16 cells per layer
                        // instead of 25.
                        if (Math.abs(x) != radius && Math.abs(z) != radius) continue;
                        BlockPos candidate = base.offset(x, y, z);
                        if (isSafeStandPosition(level, candidate)) {
                            return Optional.of(centered(candidate, candidate.getY()));
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * The feet, head and floor blocks must all be inside world height. The floor must block
     * motion, and the feet and head blocks must neither block motion nor hold fluid.
     */
    private static boolean isSafeStandPosition(ServerLevel level, BlockPos feet) {
        if (!level.isInWorldBounds(feet) || !level.isInWorldBounds(feet.above()) || !level.isInWorldBounds(feet.below())) {
            return false;
        }
        BlockState floor = level.getBlockState(feet.below());
        BlockState feetState = level.getBlockState(feet);
        BlockState headState = level.getBlockState(feet.above());
        return floor.blocksMotion() && isOpen(feetState) && isOpen(headState);
    }

    private static boolean isOpen(BlockState state) {
        return !state.blocksMotion() && state.getFluidState().isEmpty();
    }

    /**
     * Centres X and Z on the block and uses the higher of the block's Y and fallbackY. For a block
     * at Y 64 and an original Y of 64.3, the result keeps 64.3.
     */
    private static Vec3 centered(BlockPos pos, double fallbackY) {
        return new Vec3(pos.getX() + 0.5, Math.max(pos.getY(), fallbackY), pos.getZ() + 0.5);
    }

    /**
     * Caps the cause at 44 characters. Anything longer keeps its first 41 characters plus "...",
     * and a null or blank cause becomes the default text.
     */
    private static String trimCause(String cause) {
        if (cause == null || cause.isBlank()) return "muerte desconocida";
        return cause.length() <= 44 ? cause : cause.substring(0, 41) + "...";
    }
}
