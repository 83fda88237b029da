/*
 * Loads each manifest key's cue length in seconds and reports it in milliseconds, adds up the
 * lengths of an operation's cues, and keeps a per-player on/off flag that enabled reports.
 */
package cz.fenverix.sound;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.util.FakePlayer;

public final class SoundTiming {
    private static final Map<ServerPlayer, Boolean> preferences = new WeakHashMap<>();
    private static final Map<String, Double> seconds = new HashMap<>();
    static {
        try (InputStream input = SoundTiming.class.getResourceAsStream(
                "/assets/fenverix/audio_timings.json")) {
            if (input != null) try (InputStreamReader reader = new InputStreamReader(input,
                    StandardCharsets.UTF_8)) {
                JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                // Each value must be numeric, or getAsDouble throws; the catch below turns that or
                // a parse error into a failed class initialisation.
                object.entrySet().forEach(entry -> seconds.put(entry.getKey(), entry.getValue().getAsDouble()));
            }
        } catch (Exception exception) { throw new IllegalStateException(exception); }
    }

    public static void preference(ServerPlayer player, boolean enabled) { preferences.put(player, enabled); }
    public static boolean enabled(ServerPlayer player) {
        // An explicit preference wins, even for a fake player.
        if (preferences.containsKey(player)) return preferences.get(player);
        if (player instanceof FakePlayer || player.connection == null
                || player.connection.getConnection().channel() == null) return false;
        // containsKey was false above, so for a connected real player this always yields true.
        return preferences.getOrDefault(player, true);
    }

    public static long millis(String event) {
        // An unknown key counts as 0; for example, 1.25 seconds becomes 1250.
        return Math.round(seconds.getOrDefault(event, 0D) * 1000D);
    }

    /** Total length in milliseconds of the cues played for the given operation result. */
    public static long operation(String message, long amount) {
        // message must not be null, since a switch on null throws.
        return switch (message) {
            case "fenverix.withdrawn" -> millis("atm_money_preparing") + millis("atm_money_giving");
            // For example, an amount of 1000 uses the cash counting length, and 999 uses the money
            // counting length.
            case "fenverix.deposited" -> millis(amount >= 1000 ? "atm_cash_deposit_counting"
                    : "atm_money_deposit_counting");
            default -> 0L;
        };
    }
}
