// Stand-in for the game itself: one process with the integrated server and the client, as in
// single player. It loads mods as Forge does, then reads one action a line from standard input
// and prints what came of it.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Main {
    private static final String USAGE = "actions: /command | console /command | op | deop | tick N | wait S | tp X Y Z [dimension]"
        + " | block X Y Z NAME | hurt AMOUNT [generic/out_of_world/player_attack/lava] | xp N | give ITEM N [offhand]"
        + " | spawn X Y Z | key NAME | press KEYCODE | type CHAR | screen | click LABEL | esc | render | state | logout | quit";

    public static Minecraft client;
    public static MinecraftServer server;
    public static ServerPlayer player;

    public static void main(String[] args) throws Exception {
        // The arguments are ignored, while the game's Main parses launch options such as the user
        // name and game directory from them; here the player is always Dev.
        start();
        System.out.println("Game ready: player Dev (op) in the overworld at " + player.position() + ". " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            try {
                run(line.trim());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            report();
        }
    }

    /**
     * Loads the mods, posts the registration events and makes the world, once per process.
     */
    public static synchronized void start() throws Exception {
        if (client != null) return;
        client = new Minecraft();
        FMLEnvironment.dist = Dist.CLIENT;
        loadMods();
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent(client.options));
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(client.gui));
        server = new MinecraftServer();
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(server.getCommands()));

        // An offline-mode game hashes "OfflinePlayer:" plus the name into the id; here only the
        // name's bytes are hashed, so the id differs from the game's.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        player = new ServerPlayer(server.overworld(), profile);
        player.setPos(0.5, 64, 0.5);
        server.overworld().addEntity(player);
        server.getPlayerList().getPlayers().add(player);
        server.getPlayerList().op(new NameAndId(profile));
        client.level = new ClientLevel(Level.OVERWORLD);
        client.player = new LocalPlayer(client.level, profile);
        client.level.addEntity(client.player);
    }

    /**
     * For each META-INF/mods.toml on the class path: the class under the same root that carries
     * {@code @Mod} with its modId is constructed, after its language and its mixin configs are read.
     */
    private static void loadMods() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<String> lines;
            try (BufferedReader toml = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                lines = toml.lines().map(String::trim).toList();
            }
            // Only the first modId line is used, so a file listing several mods loads one of them,
            // whereas Forge loads each [[mods]] entry.
            String modId = tomlValues(lines, "modId").get(0);
            for (String config : tomlValues(lines, "config")) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)).getAsJsonObject();
                for (String side : new String[] {"mixins", "client"}) {
                    if (!json.has(side)) continue;
                    for (JsonElement name : json.getAsJsonArray(side)) {
                        KeyboardHandler.MIXINS.add(Class.forName(json.get("package").getAsString() + "." + name.getAsString(), false, loader));
                    }
                }
            }
            Language.load(modId);
            // Only a public constructor taking the loading context is tried here; Forge also
            // accepts a mod class with a no-argument constructor.
            modClass(url, modId).getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext());
        }
    }

    private static List<String> tomlValues(List<String> lines, String key) {
        return lines.stream().filter(l -> l.matches(key + " *=.*"))
            .map(l -> l.substring(l.indexOf('=') + 1).trim().replace("\"", "")).toList();
    }

    private static Class<?> modClass(URL modsToml, String modId) throws Exception {
        URI uri = modsToml.toURI();
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // Another mods.toml of this jar opened it.
            }
        }
        // Forge finds the @Mod class from its annotation scan of the mod file; here each class
        // file under the root that holds META-INF is loaded in turn until one names this modId.
        Path root = Path.of(uri).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                try {
                    Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) return type;
                } catch (LinkageError unloadable) {
                    // A class that needs what this game lacks can't be the mod class.
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + modsToml);
    }

    /**
     * One game tick: the server, then the client.
     */
    public static void tick(int ticks) {
        // In the game the integrated server ticks on its own thread; here both sides tick in turn
        // on one thread, server first, so client tasks queued during a server tick run in that
        // same tick.
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    public static CommandSourceStack playerSource() {
        boolean op = server.getPlayerList().isOp(new NameAndId(player.getGameProfile()));
        return new CommandSourceStack(player, op ? 2 : 0, player::sendSystemMessage);
    }

    public static void run(String line) throws Exception {
        String[] w = line.split(" +");
        if (line.startsWith("/") || w[0].equals("console")) {
            boolean console = w[0].equals("console");
            CommandSourceStack source = console
                ? new CommandSourceStack(null, 4, message -> System.out.println("[console] " + plain(message.getString())))
                : playerSource();
            try {
                server.getCommands().execute(line.substring(line.indexOf('/') + 1), source);
            } catch (CommandSyntaxException e) {
                System.out.println("[command error] " + e.getMessage());
            }
            return;
        }
        switch (w[0]) {
            case "op" -> server.getPlayerList().op(new NameAndId(player.getGameProfile()));
            case "deop" -> server.getPlayerList().deop(new NameAndId(player.getGameProfile()));
            case "tick" -> tick(Integer.parseInt(w[1]));
            case "wait" -> {
                for (int i = 0; i < Double.parseDouble(w[1]) * 20; i++) {
                    tick(1);
                    report();
                    Thread.sleep(50);
                }
            }
            case "tp" -> {
                ServerLevel level = server.getLevel(w.length > 4 ? ResourceKey.of(w[4]) : player.level().dimension());
                player.teleportTo(level, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Set.of(), player.getYRot(), player.getXRot(), false);
                if (!level.dimension().equals(client.level.dimension())) {
                    // The client gets a new level for the new dimension, as on a real level change.
                    client.level = new ClientLevel(level.dimension());
                    client.level.addEntity(client.player);
                }
            }
            case "block" -> player.level().setBlockAndUpdate(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])),
                ((Block) Blocks.class.getField(w[4].toUpperCase()).get(null)).defaultBlockState());
            case "hurt" -> hurt(Float.parseFloat(w[1]), w.length > 2 ? w[2] : "generic");
            case "xp" -> player.experienceLevel = Integer.parseInt(w[1]);
            case "give" -> player.getInventory().setItem(w.length > 3 && w[3].equals("offhand") ? 40 : player.getInventory().selected,
                new ItemStack((Item) Items.class.getField(w[1].toUpperCase()).get(null), Integer.parseInt(w[2])));
            case "spawn" -> {
                Mob mob = new Mob(player.level());
                mob.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                player.level().addEntity(mob);
            }
            case "key" -> client.options.keyMappings.stream().filter(k -> k.getName().equals(w[1])).findFirst()
                .ifPresentOrElse(KeyMapping::press, () -> System.out.println("no key mapping " + w[1]));
            case "press" -> keyPress(Integer.parseInt(w[1]));
            case "esc" -> keyPress(InputConstants.KEY_ESCAPE);
            case "type" -> charTyped(w[1]);
            case "screen" -> showScreen();
            case "click" -> click(line.substring(6));
            case "render" -> {
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                client.gui.render(graphics, DeltaTracker.ZERO);
                System.out.println("[render] texts " + new LinkedHashSet<>(graphics.texts) + ", fills " + graphics.fills);
            }
            case "state" -> state();
            case "logout" -> PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            default -> System.out.println(USAGE);
        }
    }

    /**
     * A damage source by type name; player attacks carry the player-attack tag.
     */
    public static DamageSource damage(String type) {
        ResourceKey<DamageType> key = ResourceKey.of(type);
        return new DamageSource(key, type.equals("player_attack") ? Set.of(DamageTypeTags.IS_PLAYER_ATTACK) : Set.of());
    }

    private static void hurt(float amount, String type) {
        DamageSource source = damage(type);
        if (LivingAttackEvent.BUS.post(new LivingAttackEvent(player, source, amount))) {
            System.out.println("[hurt] attack cancelled, health " + player.getHealth());
            return;
        }
        // The amount comes straight off health, where the game would first reduce it for armour,
        // enchantments and effects.
        player.setHealth(player.getHealth() - amount);
        System.out.println("[hurt] took " + amount + " " + type + " damage, health " + player.getHealth());
        if (player.isDeadOrDying()) {
            System.out.println("[hurt] Dev died (" + source.getLocalizedDeathMessage(player).getString() + ") and respawns at full health");
            // Health is set back to 20 in place, where the game would kill the player and respawn
            // it only from the death screen.
            player.setHealth(20.0f);
        }
    }

    private static void keyPress(int key) {
        int before = client.keyboardHandler.received.size();
        client.keyboardHandler.keyPress(0L, 1, new KeyEvent(key, 0, 0));
        System.out.println(client.keyboardHandler.received.size() > before ? "[keyboard] key " + key + " reached the game" : "[keyboard] key " + key + " swallowed");
    }

    private static void charTyped(String text) {
        int before = client.keyboardHandler.received.size();
        client.keyboardHandler.charTyped(0L, new CharacterEvent(text.codePointAt(0), 0));
        System.out.println(client.keyboardHandler.received.size() > before ? "[keyboard] '" + text + "' reached the game" : "[keyboard] '" + text + "' swallowed");
    }

    private static void showScreen() {
        if (client.screen == null) {
            System.out.println("[screen] none");
            return;
        }
        List<String> labels = new ArrayList<>();
        for (Button button : client.screen.buttons()) labels.add(button.getMessage().getString());
        System.out.println("[screen] " + client.screen.getTitle().getString() + ": " + labels);
    }

    private static void click(String label) {
        if (client.screen == null) {
            System.out.println("[screen] none");
            return;
        }
        for (Button button : client.screen.buttons()) {
            if (button.getMessage().getString().startsWith(label)) {
                button.onPress();
                System.out.println("[click] " + (client.screen != null && client.screen.buttons().contains(button) ? "now " + button.getMessage().getString() : label));
                showScreen();
                return;
            }
        }
        System.out.println("[click] no button starts with " + label);
    }

    private static void state() {
        System.out.println("[state] health " + player.getHealth() + ", XP levels " + player.experienceLevel + ", at " + player.position()
            + " in " + player.level().dimension().location() + ", effects " + player.getActiveEffectsMap().keySet().stream().map(e -> e.name()).toList()
            + ", frozen " + server.tickRateManager().isFrozen());
        List<String> items = new ArrayList<>();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) items.add("slot " + slot + ": " + stack);
        }
        System.out.println("[state] items " + items);
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.entitiesForRendering()) {
                if (entity instanceof Mob mob) {
                    System.out.println("[state] mob at " + mob.position() + ", motion " + mob.getDeltaMovement() + ", noAi " + mob.isNoAi() + ", noGravity " + mob.isNoGravity());
                }
            }
            if (!level.particles.isEmpty()) System.out.println("[state] particles in " + level.dimension().location() + ": " + level.particles.size() + ", last " + level.particles.get(level.particles.size() - 1));
            if (!level.sounds.isEmpty()) System.out.println("[state] sounds in " + level.dimension().location() + ": " + level.sounds.size() + ", last " + level.sounds.get(level.sounds.size() - 1));
            level.particles.clear();
            level.sounds.clear();
        }
        for (Entity entity : client.level.entitiesForRendering()) {
            if (entity != client.player) {
                System.out.println("[state] client ghost " + entity.getName().getString() + " at " + entity.position() + ", glowing " + entity.hasGlowingTag() + ", invisible " + entity.isInvisible());
            }
        }
        System.out.println("[state] client sounds " + client.getSoundManager().played.stream().map(s -> s.sound().name()).toList());
        client.getSoundManager().played.clear();
    }

    /**
     * Prints, then forgets, what reached the player since the last report.
     */
    private static void report() {
        for (Component message : player.messages) System.out.println("[chat] " + plain(message.getString()));
        player.messages.clear();
        for (Packet packet : player.connection.sent) {
            if (packet instanceof ClientboundSetTitleTextPacket title) System.out.println("[title] " + plain(title.text().getString()));
            else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) System.out.println("[subtitle] " + plain(subtitle.text().getString()));
            else if (packet instanceof ClientboundSetActionBarTextPacket bar) System.out.println("[action bar] " + plain(bar.text().getString()));
            else System.out.println("[packet] " + packet);
        }
        player.connection.sent.clear();
    }

    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    private Main() {
    }
}
