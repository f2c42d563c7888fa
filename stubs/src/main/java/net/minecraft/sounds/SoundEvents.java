// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

/**
 * Only ten sounds, as plain name records, unlike Minecraft's registered SoundEvents with an
 * optional fixed range.
 */
public final class SoundEvents {
    public static final SoundEvent WARDEN_HEARTBEAT = new SoundEvent("entity.warden.heartbeat");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = new SoundEvent("block.amethyst_block.resonate");
    public static final SoundEvent SCULK_CLICKING = new SoundEvent("block.sculk_sensor.clicking");
    public static final SoundEvent PORTAL_TRAVEL = new SoundEvent("block.portal.travel");
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("block.beacon.activate");
    public static final SoundEvent WITHER_SPAWN = new SoundEvent("entity.wither.spawn");
    public static final SoundEvent TOTEM_USE = new SoundEvent("item.totem.use");
    public static final SoundEvent WARDEN_SONIC_BOOM = new SoundEvent("entity.warden.sonic_boom");
    public static final SoundEvent ELDER_GUARDIAN_AMBIENT = new SoundEvent("entity.elder_guardian.ambient");

    private SoundEvents() {
    }
}
