/*
 * Adds extra tooltip lines to this mod's items on the client: a dimmed hint line for each listed
 * item, the translated summary while Shift is held, and the stored owner name for a vault key. The
 * item's registry id decides everything, so items from other namespaces or with unlisted paths are
 * left untouched.
 */
package cz.fenverix.client;

import cz.fenverix.item.CardItem;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "fenverix", value = Dist.CLIENT)
public final class SummaryTooltips {
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent e) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(e.getItemStack().getItem());
        if (!id.getNamespace().equals("fenverix")) return;
        String name = id.getPath();
        // Every item path starting with wallet shares one summary key, so wallet variants need no
        // entries of their own.
        if (name.startsWith("wallet")) name = "wallet";
        if (!Set.of("payment_card", "wallet", "connector_wrench", "shop_locker_key", "shop_manager",
                "shop_panel", "atm", "personal_atm", "shop_info_sender", "shop_info_receiver", "shop_alarm",
                "vault", "vault_key", "post_box", "post_card", "post_card_friends", "package_box").contains(name)) return;
        e.getToolTip().add(Component.translatable("fenverix.summary.hold").withStyle(ChatFormatting.DARK_GRAY));
        if (Screen.hasShiftDown()) {
            String summary = Component.translatable("fenverix.summary." + name).getString();
            // A translated summary may hold newline characters; each piece becomes its own gray
            // tooltip line.
            for (String line : summary.split("\\n")) {
                e.getToolTip().add(Component.literal(line).withStyle(ChatFormatting.GRAY));
            }
        }
        if (name.equals("vault_key")) {
            CompoundTag data = CardItem.data(e.getItemStack());
            // The owner line appears only once an Owner UUID is stored on the key, and the shown
            // name comes from the separate OwnerName string.
            if (data.hasUUID("Owner")) {
                e.getToolTip().add(Component.translatable("fenverix.card.owner", data.getString("OwnerName"))
                        .withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
