/*
 * Wraps formatted cent amounts in translatable components. The sale text passes the percentage
 * through as a raw integer and formats only the original price.
 */
package cz.fenverix.client;

import cz.fenverix.economy.Amounts;

import net.minecraft.network.chat.Component;

/** Translatable price texts, formatted on the client. */
public final class PriceText {
    private PriceText() {
    }

    public static Component price(long cents) {
        return Component.translatable("fenverix.ui.price_value", Amounts.format(cents));
    }

    public static Component total(long cents) {
        return Component.translatable("fenverix.ui.total_price", Amounts.format(cents));
    }

    public static Component sale(int percent, long original) {
        return Component.translatable("fenverix.ui.sale_price", percent, Amounts.format(original));
    }
}
