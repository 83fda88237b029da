/*
 * Defines the client config spec and holds the handles used to read its values. A static
 * initializer creates every entry, including one gain per sound name taken from ModSounds.names(),
 * and then builds SPEC, which the mod constructor registers as the CLIENT config. soundGain looks
 * a name up in the gain table filled by that same initializer.
 */
package cz.fenverix;

import cz.fenverix.sound.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {

    /**
     * SCREEN is the default that mailNotifications uses below.
     */
    public enum NotificationMode {SCREEN, CHAT, OFF}

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.EnumValue<NotificationMode> NOTIFICATIONS;
    public static final ModConfigSpec.IntValue HEIGHT;
    public static final ModConfigSpec.BooleanValue SOUNDS, SOUND_COOLDOWNS, MACHINE_HUM;
    public static final ModConfigSpec.DoubleValue SOUND_VOLUME, HUM_VOLUME;
    /** One gain per sound name in the audio manifest. */
    private static final Map<String, ModConfigSpec.DoubleValue> GAINS = new HashMap<>();

    static {
        var b = new ModConfigSpec.Builder();
        NOTIFICATIONS = b.comment("Where to show incoming package notifications.")
                .translation("fenverix.config.mailNotifications")
                .defineEnum("mailNotifications", NotificationMode.SCREEN);
        // The value is held between 10 and 90 and defaults to 75.
        HEIGHT = b.comment("Popup height measured from the bottom: 75 places it in the upper quarter.")
                .translation("fenverix.config.popupHeight")
                .defineInRange("popupHeight", 75, 10, 90);
        SOUNDS = b.translation("fenverix.config.sounds").define("sounds", true);
        SOUND_VOLUME = b.translation("fenverix.config.soundVolume")
                .defineInRange("soundVolume", 1.0, 0.0, 1.0);
        SOUND_COOLDOWNS = b.comment("Lets a sound finish before it plays again; ATM screens wait for their cues.")
                .translation("fenverix.config.soundCooldowns").define("soundCooldowns", true);
        MACHINE_HUM = b.translation("fenverix.config.machineHum").define("machineHum", true);
        HUM_VOLUME = b.translation("fenverix.config.humVolume")
                .defineInRange("humVolume", 1.0, 0.0, 1.0);
        // Each sound name yields the key "gain_" plus that name, defaulting to 1.0 within 0.0 to
        // 2.0, so a single sound can be muted or doubled.
        for (String name : ModSounds.names())
            GAINS.put(name, b.translation("fenverix.config.gain." + name).defineInRange("gain_" + name, 1.0, 0.0, 2.0));
        // SPEC is built last so that it holds every entry defined above, the gains included.
        SPEC = b.build();
    }

    /** Gain of one sound by name; names without an entry play at 1. */
    public static double soundGain(String name) {
        ModConfigSpec.DoubleValue gain = GAINS.get(name);
        return gain == null ? 1.0 : gain.get();
    }

}
