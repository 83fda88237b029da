/*
 * Filters every fenverix sound, mutes it, or rescales its volume. Repeats are throttled per sound
 * or shared group using per-file durations loaded from audio_timings.json. Looping machine hums
 * are kept for the eight nearest machine positions within 12 blocks. A short processing window
 * tied to an open menu is tracked and can be queried by other code. All state is static and is
 * reset by clear on logout, on sound engine reload, and on any tick with no player. Each tick also
 * reports the player's sound-cooldown preference to the server when it or the player changes.
 */
package cz.fenverix.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.fenverix.ClientConfig;
import cz.fenverix.net.Packets;
import cz.fenverix.sound.MachineLocations;
import cz.fenverix.sound.ModSounds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredHolder;

@EventBusSubscriber(value = Dist.CLIENT, modid = "fenverix")
public final class ClientAudio {
    /**
     * One playing hum per block position. Entries are removed whenever their sound is stopped, so
     * the map and the playing hums match.
     */
    private static final Map<BlockPos, MachineHum> hums = new HashMap<>();
    /**
     * Last preference sent to the server. Null forces a resend on the next tick.
     */
    private static Boolean lastPreference;
    private static UUID preferencePlayer;
    /**
     * Sound lengths in milliseconds by sound path. Only reload clears them, so they survive clear.
     */
    private static final Map<String, Long> lengths = new HashMap<>();
    /**
     * Earliest time in milliseconds at which each group may play again.
     */
    private static final Map<String, Long> next = new HashMap<>();
    private static long processingUntil;
    /**
     * Time at which the giving sound should play; 0 means none is pending.
     */
    private static long giveAt;
    /**
     * Container id the processing window belongs to; -1 means none.
     */
    private static int processingMenu = -1;

    private static long now() { return Util.getMillis(); }

    /**
     * True only while sounds and cooldowns are on, volume is positive, the id matches and the
     * window has not ended.
     */
    public static boolean processing(int menuId) {
        return ClientConfig.SOUNDS.get() && ClientConfig.SOUND_VOLUME.get() > 0 && ClientConfig.SOUND_COOLDOWNS.get()
                && processingMenu == menuId && now() < processingUntil;
    }

    public static void ui(DeferredHolder<SoundEvent, SoundEvent> holder) {
        // A null holder is ignored, so sounds that are not registered are simply skipped.
        if (holder != null) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(holder.get(), 1.0F, 0.5F));
        }
    }

    public static void mail() {
        if (ModSounds.MAIL == null || ClientConfig.NOTIFICATIONS.get() == ClientConfig.NotificationMode.OFF) return;
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.MAIL.get(), 1.0F, 0.65F));
    }

    private static void clear() {
        Minecraft mc = Minecraft.getInstance();
        for (MachineHum hum : hums.values()) {
            hum.end();
            // Each hum is ended and then stopped, matching the removal steps in tick.
            mc.getSoundManager().stop(hum);
        }
        hums.clear();
        lastPreference = null;
        preferencePlayer = null;
        next.clear();
        processingUntil = 0;
        giveAt = 0;
        processingMenu = -1;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
        HistorySkins.clear();
    }

    /** Reached from ClientEvents on the mod bus, where SoundEngineLoadEvent is fired. */
    public static void reload(SoundEngineLoadEvent event) {
        clear();
        lengths.clear();
        try (InputStream input = Minecraft.getInstance().getResourceManager()
                .open(ResourceLocation.fromNamespaceAndPath("fenverix", "audio_timings.json"));
             InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Seconds become milliseconds with a floor of 1. For example, 1.204 gives 1204, and
            // 0.0001 rounds to 0 and becomes 1.
            json.entrySet().forEach(entry -> lengths.put(entry.getKey(), Math.max(1, Math.round(entry.getValue().getAsDouble() * 1000))));
        } catch (Exception ignored) { }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            clear();
            return;
        }
        boolean preference = ClientConfig.SOUND_COOLDOWNS.get() && ClientConfig.SOUNDS.get() && ClientConfig.SOUND_VOLUME.get() > 0;
        // Sends on the first tick after a clear, on any config change, and when a different player
        // is present.
        if (lastPreference == null || lastPreference != preference || !mc.player.getUUID().equals(preferencePlayer)) {
            PacketDistributor.sendToServer(new Packets.SoundPreference(preference));
            lastPreference = preference;
            preferencePlayer = mc.player.getUUID();
        }
        // Leaving the menu cancels both the pending giving sound and the processing window.
        if (processingMenu != -1 && mc.player.containerMenu.containerId != processingMenu) { giveAt = 0; processingUntil = 0; processingMenu = -1; }
        // The giving sound fires once, and giveAt is reset before playing.
        if (giveAt > 0 && now() >= giveAt) { giveAt = 0; ui(ModSounds.GIVING); }
        Iterator<Map.Entry<BlockPos, MachineHum>> iterator = hums.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // Hums that report themselves detached are ended, stopped and dropped every tick.
            if (!entry.getValue().attached()) {
                entry.getValue().end();
                mc.getSoundManager().stop(entry.getValue());
                iterator.remove();
            }
        }
        // The nearby set is rescanned only every 10 game ticks. Hums already playing are left
        // alone when hums are disabled.
        if (!MachineHum.enabled() || mc.level.getGameTime() % 10 != 0) return;
        ArrayList<BlockPos> near = new ArrayList<>(MachineLocations.get(mc.level));
        // 144 is 12 squared, so only machines whose block centre is closer than 12 blocks remain.
        near.removeIf(pos -> mc.player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) >= 144);
        near.sort(Comparator.comparingDouble(pos -> mc.player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)));
        // Keeps the eight closest positions after the sort by distance.
        var wanted = new HashSet<>(near.subList(0, Math.min(8, near.size())));
        Iterator<Map.Entry<BlockPos, MachineHum>> existing = hums.entrySet().iterator();
        while (existing.hasNext()) {
            var entry = existing.next();
            if (!wanted.contains(entry.getKey())) {
                entry.getValue().end();
                mc.getSoundManager().stop(entry.getValue());
                existing.remove();
            }
        }
        // Only positions without a hum get a new one, so existing loops are not restarted.
        for (BlockPos pos : wanted) if (!hums.containsKey(pos)) {
            MachineHum hum = new MachineHum(pos);
            hums.put(pos, hum);
            mc.getSoundManager().play(hum);
        }
    }

    @SubscribeEvent
    public static void sound(PlaySoundEvent event) {
        SoundInstance original = event.getSound();
        // Sounds from other namespaces pass through untouched.
        if (original == null || !original.getLocation().getNamespace().equals("fenverix")) return;
        // With sounds off or volume at 0, every fenverix sound is muted, hums included.
        if (!ClientConfig.SOUNDS.get() || ClientConfig.SOUND_VOLUME.get() <= 0) {
            event.setSound(null);
            return;
        }
        if (!(original instanceof MachineHum)) {
            String file = original.getLocation().getPath();
            // The three counting sounds share one group, so none of them can start while another
            // is still running.
            boolean processing = file.equals("atm_money_preparing") || file.equals("atm_money_deposit_counting") || file.equals("atm_cash_deposit_counting");
            String group = processing ? "atm_processing" : file;
            long current = now();
            long durationMs = lengths.getOrDefault(file, 200L);
            // When cooldowns are off nothing is blocked, but the next allowed time is still
            // recorded.
            if (ClientConfig.SOUND_COOLDOWNS.get() && current < next.getOrDefault(group, 0L)) {
                event.setSound(null);
                return;
            }
            // Example: preparing with length 1500 at time 10000 blocks the group until 11500. It
            // also sets giveAt to 11500 and processingUntil to 11500 plus the giving length, 1204
            // by default.
            next.put(group, current + durationMs);
            if (file.equals("atm_money_preparing")) giveAt = current + durationMs;
            if (processing) {
                LocalPlayer player = Minecraft.getInstance().player;
                processingMenu = player == null ? -1 : player.containerMenu.containerId;
                processingUntil = current + durationMs + (file.equals("atm_money_preparing") ? lengths.getOrDefault("atm_money_giving", 1204L) : 0);
            }
        }
        // A gain of 0 or less mutes that sound. Other sounds are wrapped so their volume is
        // scaled, while hums pass through as they are.
        if (ClientConfig.soundGain(original.getLocation().getPath()) <= 0) event.setSound(null);
        else if (!(original instanceof MachineHum)) event.setSound(new ScaledSound(original));
    }

    /**
     * Delegates everything to the wrapped sound except volume. Volume is the base volume × global
     * volume × per-path gain, read on every call so config changes apply to sounds already
     * playing.
     */
    private record ScaledSound(SoundInstance sound) implements SoundInstance {
        @Override public ResourceLocation getLocation() { return sound.getLocation(); }
        @Override public WeighedSoundEvents resolve(SoundManager manager) { return sound.resolve(manager); }
        @Override public Sound getSound() { return sound.getSound(); }
        @Override public SoundSource getSource() { return sound.getSource(); }
        @Override public boolean isLooping() { return sound.isLooping(); }
        @Override public boolean isRelative() { return sound.isRelative(); }
        @Override public int getDelay() { return sound.getDelay(); }
        @Override public float getVolume() { return (float) (sound.getVolume() * ClientConfig.SOUND_VOLUME.get() * ClientConfig.soundGain(sound.getLocation().getPath())); }
        @Override public float getPitch() { return sound.getPitch(); }
        @Override public double getX() { return sound.getX(); }
        @Override public double getY() { return sound.getY(); }
        @Override public double getZ() { return sound.getZ(); }
        @Override public Attenuation getAttenuation() { return sound.getAttenuation(); }
        @Override public boolean canStartSilent() { return sound.canStartSilent(); }
        @Override public boolean canPlaySound() { return sound.canPlaySound(); }
        /**
         * The parameter named sound hides the field, hence this.sound.
         */
        @Override public CompletableFuture<AudioStream> getStream(SoundBufferLibrary library, Sound sound, boolean looping) { return this.sound.getStream(library, sound, looping); }
    }
}
