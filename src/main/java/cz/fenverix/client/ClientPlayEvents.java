/*
 * Client game-event listener that turns incoming mail into a chat line or a timed on-screen popup,
 * and adds balance and sender lines to item tooltips. The tick handler takes
 * ClientSession.incoming, plays the mail sound and, in SCREEN mode, updates popupUntil and
 * packageCount. The HUD and screen render handlers read that state to draw the popup. Login and
 * logout reset it together with the session.
 */
package cz.fenverix.client;

import cz.fenverix.FenveRix;
import cz.fenverix.ClientConfig;
import cz.fenverix.economy.Amounts;
import cz.fenverix.item.CardItem;
import cz.fenverix.item.PackageBoxItem;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.net.ClientSession;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "fenverix", value = Dist.CLIENT)
public final class ClientPlayEvents {

    /**
     * System.nanoTime deadline for the popup; 0 means no popup.
     */
    private static long popupUntil;
    private static int packageCount;

    /**
     * Run on both connect and disconnect, so no count or balance carries over to another server.
     */
    private static void clear() {
        ClientSession.reset();
        popupUntil = 0;
        packageCount = 0;
    }

    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn event) {
        clear();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // If there is no player yet, the pending count is left untouched and is handled on a later
        // tick.
        if (mc.player == null || ClientSession.incoming == 0) return;
        int count = ClientSession.incoming;
        // Zeroed before the notification so each batch is announced once.
        ClientSession.incoming = 0;
        ClientAudio.mail();
        switch (ClientConfig.NOTIFICATIONS.get()) {
            case CHAT -> mc.player.displayClientMessage(Component.translatable("fenverix.mail.arrived"), false);
            case SCREEN -> {
                // Packages arriving while the popup is still shown add up
                packageCount = (System.nanoTime() < popupUntil ? packageCount : 0) + count;
                // Six seconds in nanoseconds, restarted by every arrival.
                popupUntil = System.nanoTime() + 6_000_000_000L;
            }
            case OFF -> {
                popupUntil = 0;
                packageCount = 0;
            }
        }
    }

    @SubscribeEvent
    public static void hud(RenderGuiEvent.Post event) {
        // Drawn on the HUD only with no screen open; screen() covers open screens, so the popup is
        // drawn once per frame either way.
        if (Minecraft.getInstance().screen == null) popup(event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void screen(ScreenEvent.Render.Post event) {
        popup(event.getGuiGraphics());
    }

    private static void popup(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || System.nanoTime() >= popupUntil
                || ClientConfig.NOTIFICATIONS.get() != ClientConfig.NotificationMode.SCREEN) return;
        int w = 224;
        int h = 34;
        int x = (g.guiWidth() - w) / 2;
        // HEIGHT is a percentage from the bottom. With guiHeight 240 and HEIGHT 75, y = 240 * 25 /
        // 100 = 60, clamped to [6, 200] so the 34 px box stays on screen.
        int y = Math.clamp(g.guiHeight() * (100 - ClientConfig.HEIGHT.get()) / 100, 6, g.guiHeight() - h - 6);
        g.pose().pushPose();
        // Raising z by 500 puts the popup above the screen's contents.
        g.pose().translate(0.0F, 0.0F, 500.0F);
        g.fill(x, y, x + w, y + h, 0xF0182534);
        g.fill(x, y, x + 3, y + h, 0xFF79D8A8);
        g.renderItem(new ItemStack(FenveRix.PACKAGE_BOX.get()), x + 11, y + 9);
        g.drawString(mc.font, Component.translatable("fenverix.mail.arrived"), x + 36, y + 8, 0xFFFFFF, false);
        g.drawString(mc.font, mc.font.plainSubstrByWidth(
                Component.translatable("fenverix.mail.waiting", packageCount).getString(), w - 45),
                x + 36, y + 20, 0xA9BDC9, false);
        g.pose().popPose();
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        Minecraft mc = Minecraft.getInstance();
        ItemStack stack = event.getItemStack();
        if (mc.player == null) return;
        if (stack.getItem() instanceof CardItem) {
            Long balance = null;
            var data = CardItem.data(stack);
            // The terminal's live balance is used only when the menu is authenticated and the
            // hovered card has the same CardId as the card in the card slot.
            if (mc.player.containerMenu instanceof TerminalMenu menu
                    && menu.view.getBoolean("Authenticated")) {
                var inserted = CardItem.data(menu.cardSlot.getItem(0));
                if (data.hasUUID("CardId") && inserted.hasUUID("CardId")
                        && data.getUUID("CardId").equals(inserted.getUUID("CardId")))
                    balance = menu.view.getLong("Balance");
            }
            boolean own = CardItem.owned(stack, mc.player.getUUID());
            // Otherwise the session balance is used, but only for the player's own card and only
            // when the session belongs to this player.
            if (balance == null && own && mc.player.getUUID().equals(ClientSession.player))
                balance = ClientSession.balance;
            Component line = balance != null
                    ? Component.translatable("fenverix.card.balance", Amounts.format(balance))
                    : Component.translatable(own ? "fenverix.card.syncing" : "fenverix.card.private");
            // Inserted at index 1, right under the item name; green when a balance is known, grey
            // otherwise.
            event.getToolTip().add(1, line.copy().withStyle(
                    balance != null ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
        if (stack.getItem() instanceof PackageBoxItem && stack.has(DataComponents.CUSTOM_NAME)) {
            var data = CardItem.data(stack);
            // A named package with a sender gets its title line replaced by a "from" line
            // combining the current name and the sender's name; the emptiness check guards the
            // read and the replace.
            if (data.hasUUID("Sender") && !data.getString("SenderName").isBlank() && !event.getToolTip().isEmpty())
                event.getToolTip().set(0, Component.translatable("fenverix.package.from_name",
                        event.getToolTip().getFirst(), data.getString("SenderName")));
        }
    }
}
