/*
 * Creates and displays purchase receipts. issue packs buyer, shop, payment method, total, time and
 * per-item rows into a new receipt's custom data and gives it to the buyer, dropping it when the
 * inventory is full. use opens the receipt view in AppMenu, which reads that same tag back through
 * the static line helpers.
 */
package cz.fenverix.item;

import cz.fenverix.FenveRix;
import cz.fenverix.menu.AppMenu;
import cz.fenverix.shop.ShopHistory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class ReceiptItem extends Item {
    public record Seller(UUID id, String name) {}

    public ReceiptItem() {
        super(new Properties().stacksTo(1));
    }

    public static void issue(ServerPlayer player, List<ItemStack> goods, long total, String method, String shop) {
        // Without sellers no row gets seller fields and the Sellers list stays empty, so shopNames
        // falls back to the Shop string.
        issue(player, goods, total, method, shop, List.of());
    }

    /**
     * goodSellers is matched to goods by index, and goods past its end have no seller. Sellers
     * keeps each seller once, in first-seen order: goods A, B, C sold by X, Y, X give rows X, Y, X
     * and Sellers X, Y.
     */
    public static void issue(ServerPlayer player, List<ItemStack> goods, long total, String method, String shop,
                             List<Seller> goodSellers) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("ReceiptId", UUID.randomUUID());
        tag.putUUID("Buyer", player.getUUID());
        tag.putString("BuyerName", player.getGameProfile().getName());
        tag.putString("Shop", shop);
        tag.putString("Method", method);
        tag.putLong("Total", total);
        tag.putLong("Time", System.currentTimeMillis());
        // Every receipt issued here is marked confirmed; confirmationLine picks its wording from
        // this flag.
        tag.putBoolean("Confirmed", true);
        ListTag items = new ListTag();
        ListTag sellers = new ListTag();
        HashSet<UUID> seen = new HashSet<>();
        for (int i = 0; i < goods.size(); i++) {
            ItemStack stack = goods.get(i);
            CompoundTag row = new CompoundTag();
            // The item is stored through ShopHistory.icon, and its display name and count are kept
            // as plain fields beside it.
            row.put("Item", ShopHistory.icon(stack, player.registryAccess()));
            row.putString("Name", stack.getHoverName().getString());
            row.putInt("Count", stack.getCount());
            if (i < goodSellers.size()) {
                Seller seller = goodSellers.get(i);
                row.putUUID("Seller", seller.id());
                row.putString("SellerName", seller.name());
                if (seen.add(seller.id())) {
                    CompoundTag value = new CompoundTag();
                    value.putUUID("Id", seller.id());
                    value.putString("Name", seller.name());
                    sellers.add(value);
                }
            }
            items.add(row);
        }
        tag.put("Goods", items);
        tag.put("Sellers", sellers);
        ItemStack receipt = new ItemStack(FenveRix.RECEIPT.get());
        receipt.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // When the inventory cannot take the receipt, it is dropped with the buyer as target and
        // no pickup delay, so the buyer can collect it straight away.
        if (!player.getInventory().add(receipt)) {
            ItemEntity drop = player.drop(receipt, false);
            if (drop != null) {
                drop.setTarget(player.getUUID());
                drop.setNoPickUpDelay();
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer server) {
            int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
            AppMenu.open(server, AppMenu.RECEIPT, slot, player.getItemInHand(hand).getHoverName());
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    /**
     * Joins the seller names with commas; an empty Sellers list gives an empty string.
     */
    public static String sellerNames(CompoundTag tag) {
        ArrayList<String> names = new ArrayList<>();
        for (Tag value : tag.getList("Sellers", Tag.TAG_COMPOUND))
            names.add(((CompoundTag) value).getString("Name"));
        return String.join(", ", names);
    }

    public static String shopNames(CompoundTag tag) {
        String names = sellerNames(tag);
        // Seller names take precedence over the Shop field whenever any non-blank names exist.
        return names.isBlank() ? tag.getString("Shop") : names;
    }

    public static Component confirmationLine(CompoundTag tag) {
        return Component.translatable("fenverix.ui.receipt_shop",
                Component.translatable(tag.getBoolean("Confirmed") ? "fenverix.ui.receipt_confirmed" : "fenverix.ui.receipt_blank"),
                shopNames(tag));
    }

    /**
     * The date arrives already formatted by the caller; only the buyer name comes from the tag.
     */
    public static Component buyerLine(CompoundTag tag, String date) {
        return Component.translatable("fenverix.ui.receipt_buyer", date, tag.getString("BuyerName"));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("fenverix.receipt_open"));
    }
}
