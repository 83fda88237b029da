/*
 * Adds a tax line to the JourneyMap info slots through JMI, plus a map button that opens
 * TaxInfoScreen; both read the tax tag last synced into ClientSession.
 */
package cz.fenverix.compat;

import cz.fenverix.client.TaxInfoScreen;
import cz.fenverix.economy.Amounts;
import cz.fenverix.net.ClientSession;

import journeymap.api.v2.client.fullscreen.IThemeButton;

import me.frankv.jmi.JMI;
import me.frankv.jmi.api.event.Event;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class JmiTaxClient {
    private static boolean subscribed;
    public static void init() {
        // subscribed stays false while the JMI bus is missing, so a later call can still register;
        // once it is set, repeat calls do nothing.
        if (subscribed || JMI.getJmiEventBus() == null) return;
        subscribed = true;
        JMI.getJmiEventBus().subscribe(Event.JMInfoSlotRegistryEvent.class, event -> event.infoSlotRegistryEvent().register("fenverix", Component.translatable("fenverix.tax_map_slot"), 1000L, () -> Component.literal(summary())));
        // The click handler passes whatever screen is open at click time to TaxInfoScreen.
        JMI.getJmiEventBus().subscribe(Event.AddButtonDisplay.class, event -> { IThemeButton button = event.themeButtonDisplay().addThemeButton(Component.translatable("fenverix.tax_map_slot").getString(), ResourceLocation.fromNamespaceAndPath("journeymap", "theme/flat/icon/grid.png"), click -> { var mc = Minecraft.getInstance(); mc.setScreen(new TaxInfoScreen(mc.screen)); }); button.setTooltip(new String[]{Component.translatable("fenverix.tax_map_slot").getString()}); });
    }
    /**
     * An empty tag means nothing has synced yet. When debt is above zero, the debt amount replaces
     * the daily charge; both texts also get chunks, free chunks and grace days.
     */
    public static String summary() { CompoundTag t = ClientSession.tax; if (t.isEmpty()) return Component.translatable("fenverix.tax_syncing").getString(); if (!t.getBoolean("Enabled")) return Component.translatable("fenverix.tax_disabled").getString(); long debt = t.getLong("Debt"); return Component.translatable(debt > 0 ? "fenverix.tax_map_debt" : "fenverix.tax_map_summary", debt > 0 ? Amounts.format(debt) : Amounts.format(t.getLong("Daily")), t.getInt("Chunks"), t.getInt("FreeChunks"), t.getInt("GraceDays")).getString(); }
}
