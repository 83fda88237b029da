package cz.fenverix;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {

    public enum NotificationMode {SCREEN, CHAT, OFF}

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.EnumValue<NotificationMode> NOTIFICATIONS;
    public static final ModConfigSpec.IntValue HEIGHT;

    static {
        var b = new ModConfigSpec.Builder();
        NOTIFICATIONS = b.comment("Where to show incoming package notifications.")
                .translation("fenverix.config.mailNotifications")
                .defineEnum("mailNotifications", NotificationMode.SCREEN);
        // Any value outside 10 to 90 is rejected by the range check, and the default then applies.
        HEIGHT = b.comment("Popup height measured from the bottom: 75 places it in the upper quarter.")
                .translation("fenverix.config.popupHeight")
                .defineInRange("popupHeight", 75, 10, 90);
        SPEC = b.build();
    }

}
