/*
 * Registers the mod's sound events from the keys of a JSON manifest and exposes them as named
 * holders. It also has helpers that send a cue to one player and map an operation's result key to
 * a cue. The static block fills AVAILABLE first, and the constants below then look their keys up
 * in it, so a key missing from the manifest leaves its constant null. actor treats a null holder
 * as no sound.
 */
package cz.fenverix.sound;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.fenverix.net.Packets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.SoundType;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    /**
     * Deferred register for the fenverix namespace; the static block adds one entry for each
     * manifest key.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "fenverix");

    /**
     * Maps each manifest key to its holder; only the static block fills it, and sound() and
     * names() read it.
     */
    private static final Map<String, DeferredHolder<SoundEvent, SoundEvent>> AVAILABLE = new HashMap<>();
    static {
        // Reads the same audio_timings.json that SoundTiming reads for durations; only its keys
        // matter here. An IOException is rethrown as IllegalStateException, which makes class
        // initialisation fail.
        try (InputStream input = ModSounds.class.getResourceAsStream("/assets/fenverix/audio_timings.json")) {
            // With no manifest on the classpath nothing is registered, and every constant below
            // ends up null.
            if (input != null) {
                try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                    JsonObject timings = JsonParser.parseReader(reader).getAsJsonObject();
                    // Each manifest key becomes both the registry name and the sound path under
                    // the fenverix namespace.
                    for (String key : timings.keySet()) AVAILABLE.put(key, SOUNDS.register(key, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("fenverix", key))));
                }
            }
        } catch (IOException exception) { throw new IllegalStateException("Cannot load FenveRix audio manifest", exception); }
    }

    /**
     * Returns an alphabetical, unmodifiable copy of the keys; for example, correct and
     * atm_menu_click come out as atm_menu_click, correct.
     */
    public static SortedSet<String> names() { return Collections.unmodifiableSortedSet(new TreeSet<>(AVAILABLE.keySet())); }
    /**
     * Returns null for a key the manifest lacks instead of failing.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) { return AVAILABLE.get(name); }

    /** Plays the cue only to the given player, and only if its client has the mod's network channel. */
    public static void actor(ServerPlayer player, DeferredHolder<SoundEvent, SoundEvent> sound) {
        // Null holders, fake players and players without a network handler are all skipped.
        if (sound == null || player instanceof FakePlayer || player.connection == null) return;
        Connection connection = player.connection.getConnection();
        // The connection must be live and have a channel before the channel registry is queried;
        // the cue then plays in the PLAYERS category at 0.65 volume and pitch 1.0.
        if (connection.channel() != null && connection.isConnected()
                && NetworkRegistry.hasChannel(player.connection, Packets.View.TYPE.id()))
            player.playNotifySound(sound.get(), SoundSource.PLAYERS, 0.65F, 1.0F);
    }

    /**
     * Maps a result message key to its cue, or to null when no cue should play; for example,
     * fenverix.deposited gives DEPOSIT, fenverix.connected gives null, and an unlisted fenverix
     * key gives ERROR. The returned constant may itself be null if its manifest key is absent.
     */
    public static DeferredHolder<SoundEvent, SoundEvent> result(String action, String message, boolean card) {
        // A switch on a null String throws NullPointerException, so null is caught here; an empty
        // string would reach the default and give null anyway.
        if (message == null || message.isEmpty()) return null;
        // The fields are read when the method runs, after class initialisation, so the constants
        // declared further down are already set.
        return switch (message) {
            case "fenverix.withdrawn" -> WITHDRAW;
            case "fenverix.deposited" -> DEPOSIT;
            case "fenverix.purchased" -> CASH;
            case "fenverix.transfer_sent" -> MOBILE_TRANSFER;
            case "fenverix.discount_saved",
                    "fenverix.contact_saved",
                    "fenverix.contact_removed",
                    "fenverix.authenticated",
                    "fenverix.pin_saved",
                    "fenverix.price_saved",
                    "fenverix.fee_saved",
                    "fenverix.autopin_saved",
                    "fenverix.payout_saved",
                    "fenverix.offer_removed",
                    "fenverix.gift_loaded",
                    "fenverix.profession_selected",
                    "fenverix.market_sold" -> AUTH;
            case "fenverix.post_packed" -> PACKAGE_PACK;
            // UNLOCK is the same holder as LOCK, so resetting and unlocking a vault share one cue.
            case "fenverix.vault_reset", "fenverix.unlocked" -> UNLOCK;
            // These success keys are listed so they stay silent; without this case they would fall
            // to the default and play ERROR.
            case "fenverix.connected", "fenverix.post_linked", "fenverix.friend_selected",
                 "fenverix.selected", "fenverix.select_receiver", "fenverix.select_personal_atm",
                 "fenverix.select_storage", "fenverix.select_panel", "fenverix.cash_collected",
                 "fenverix.post_sent", "fenverix.post_friend_sent", "fenverix.cart_added",
                 "fenverix.selection_cleared" -> null;
            // Any other fenverix key counts as a failure and plays the error cue; keys from other
            // namespaces stay silent.
            default -> message.startsWith("fenverix.") ? ERROR : null;
        };
    }

    /**
     * These initialisers run in textual order after the static block, so AVAILABLE is already
     * filled. Moving them above it would make sound() see an empty or uninitialised map.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CARD_INSERT = sound("atm_card_insert");
    public static final DeferredHolder<SoundEvent, SoundEvent> WITHDRAW = sound("atm_money_preparing");
    public static final DeferredHolder<SoundEvent, SoundEvent> GIVING = sound("atm_money_giving");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEPOSIT = sound("atm_money_deposit_counting");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEPOSIT_CASH = sound("atm_cash_deposit_counting");
    public static final DeferredHolder<SoundEvent, SoundEvent> MENU_CLICK = sound("atm_menu_click");
    public static final DeferredHolder<SoundEvent, SoundEvent> PIN_TYPE = sound("atm_pin_typing");
    public static final DeferredHolder<SoundEvent, SoundEvent> AUTH = sound("correct");
    public static final DeferredHolder<SoundEvent, SoundEvent> ERROR = sound("incorrect");
    public static final DeferredHolder<SoundEvent, SoundEvent> CASH = sound("shop_buy_confirm");
    public static final DeferredHolder<SoundEvent, SoundEvent> LOCK = sound("vault_lock_unlock");
    public static final DeferredHolder<SoundEvent, SoundEvent> POST_OPEN = sound("post_box_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> POST_CLOSE = sound("post_box_close");
    public static final DeferredHolder<SoundEvent, SoundEvent> PACKAGE_PACK = sound("post_package_insert");
    public static final DeferredHolder<SoundEvent, SoundEvent> HUM = sound("atm_block_sound_looped");
    public static final DeferredHolder<SoundEvent, SoundEvent> MOBILE_CLICK = sound("mobile_menu_click");
    public static final DeferredHolder<SoundEvent, SoundEvent> MOBILE_BACK = sound("mobile_click_back");
    public static final DeferredHolder<SoundEvent, SoundEvent> MOBILE_TRANSFER = sound("mobile_money_transfer");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRASH_OPEN = sound("trash_can_opening");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRASH_CLOSE = sound("trash_can_closing");
    public static final DeferredHolder<SoundEvent, SoundEvent> VAULT_PIN = sound("vault_pin_typing");
    public static final DeferredHolder<SoundEvent, SoundEvent> DELIVERY = sound("package_box_delivery");
    public static final DeferredHolder<SoundEvent, SoundEvent> WALLET_OPEN = sound("wallet_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> KEYCHAIN_OPEN = sound("keychain_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> PACKAGE_OPEN = sound("packge_box_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRASH = sound("trash_can_trashing");

    /**
     * Each alias reuses an existing holder, so it registers nothing new and plays the same sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CARD = CASH;
    public static final DeferredHolder<SoundEvent, SoundEvent> UNLOCK = LOCK;
    public static final DeferredHolder<SoundEvent, SoundEvent> SAVED = AUTH;
    public static final DeferredHolder<SoundEvent, SoundEvent> MAIL = DELIVERY;
    /**
     * For each of these null holders, actor returns without a sound, and result never returns any
     * of them.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> OPEN = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> CLOSE = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> CARD_EJECT = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> CART = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> SELECT = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> CONNECT = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> WALLET_CLOSE = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> POST_SEND = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> ALARM = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> PLACE = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> BREAK = null;
    public static final DeferredHolder<SoundEvent, SoundEvent> HIT = null;
    /**
     * This is a vanilla block SoundType, not a manifest sound, so the static block does not affect
     * it.
     */
    public static final SoundType MACHINE = SoundType.METAL;
}
