/*
 * Moves money from a player's bank account onto a single-stack bearer gift card and stamps the
 * card with its gift account id and a balance snapshot. load checks the amount, the card's
 * existing gift account, the player's funds and the gift limit before it creates any gift account,
 * then debits, credits, stamps and records. The tooltip shows the stamped LastBalance, not a live
 * lookup.
 */
package cz.fenverix.item;

import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.BankData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public class GiftCardItem extends Item {
    public GiftCardItem() { super(new Properties().stacksTo(1)); }
    /**
     * Returns null unless the stack is a gift card carrying a GiftId, so a blank card reads as
     * null.
     */
    public static UUID token(ItemStack stack) {
        CompoundTag tag = CardItem.data(stack);
        return stack.getItem() instanceof GiftCardItem && tag.hasUUID("GiftId") ? tag.getUUID("GiftId") : null;
    }

    /**
     * The edited tag is stored back as the stack's custom data component so the id and balance
     * snapshot stay on the card.
     */
    public static void stamp(ItemStack stack, UUID id, long balance) {
        CompoundTag tag = CardItem.data(stack); tag.putUUID("GiftId", id); tag.putLong("LastBalance", balance);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Returns a translation key as its result. Example: account 500, gift 100, requested 200
     * leaves 300 in the account, 300 on the gift and LastBalance 300.
     */
    public static String load(ServerPlayer player, ItemStack stack, long requested) {
        if (!(stack.getItem() instanceof GiftCardItem) || requested <= 0 || requested > Amounts.MAX)
            return "fenverix.invalid_amount";
        BankData bank = BankData.get(player.serverLevel());
        BankData.Account account = bank.account(player.getUUID());
        UUID id = token(stack);
        BankData.Account gift = bank.gift(id);
        if (id != null && gift == null) return "fenverix.invalid_gift";
        if (account.balance < requested) return "fenverix.insufficient_balance";
        if (!Amounts.canAdd(gift == null ? 0 : gift.balance, requested)) return "fenverix.balance_limit";
        // A blank card gets a new gift account only here, after every check has passed.
        if (id == null) { id = bank.newGift(); gift = bank.gift(id); }
        account.balance -= requested; gift.balance += requested;
        stamp(stack, id, gift.balance);
        bank.record(player.getUUID(), -requested, "gift_load", "Gift card", UUID.randomUUID());
        return "fenverix.gift_loaded";
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(token(stack) == null ? "fenverix.gift_blank" : "fenverix.gift_bearer"));
        if (token(stack) != null) tooltip.add(Component.translatable("fenverix.gift_last_balance", Amounts.format(CardItem.data(stack).getLong("LastBalance"))));
    }
}
