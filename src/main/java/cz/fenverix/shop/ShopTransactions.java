/*
 * Sells one bundle from a panel's offer. The buy overloads default to cash payment and the player
 * as payer. They run transact inside ShopLocks.trusted so that extraction from locked storage is
 * allowed. transact returns a translation key: it checks the offer, manager and storage first,
 * then funds, the payout room and the buyer's inventory room. It simulates and then performs the
 * extraction, and only then commits payment and logs the sale.
 */
package cz.fenverix.shop;

import cz.fenverix.block.ManagerEntity;
import cz.fenverix.block.PanelEntity;
import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.BankData;
import cz.fenverix.economy.Cash;
import cz.fenverix.economy.CashBox;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Shop purchases through a panel. Goods are taken from storage and payment
 * is moved in the same transaction; failed extraction restores the storage.
 */
public final class ShopTransactions {
    public static String buy(ServerPlayer player, PanelEntity panel) {
        return buy(player, panel, false);
    }

    public static String buy(ServerPlayer player, PanelEntity panel, boolean cardPayment) {
        return buy(player, panel, cardPayment, player.getUUID());
    }

    public static String buy(ServerPlayer player, PanelEntity panel, boolean cardPayment, UUID payer) {
        return ShopLocks.trusted(() -> transact(player, panel, cardPayment, payer));
    }

    private static String transact(ServerPlayer player, PanelEntity panel, boolean cardPayment, UUID payer) {
        Offer offer = panel.resolve();
        if (offer == null || !offer.available()) return "fenverix.unavailable";
        if (!(player.serverLevel().getBlockEntity(panel.manager) instanceof ManagerEntity manager) || manager.owner == null)
            return "fenverix.unavailable";
        if (!(CableNetwork.inventory(player.serverLevel(), offer.storage) instanceof IItemHandlerModifiable handler))
            return "fenverix.unsupported_storage";

        long total = Cash.total(player.getInventory());
        BankData bank = BankData.get(player.serverLevel());
        BankData.Account seller = bank.account(manager.payee());
        BankData.Account buyer = bank.account(payer);
        // Card payment checks the payer's bank balance. Cash payment checks the cash total in the
        // player's inventory.
        if (cardPayment ? buyer.balance < offer.price : total < offer.price)
            return cardPayment ? "fenverix.insufficient_balance" : "fenverix.insufficient_cash";
        // With cash payout, the manager's box is re-planned to hold the stored cash plus the
        // price. A null plan, from overflow or lack of room, gives cash_box_full.
        NonNullList<ItemStack> cashPlan = manager.cashPayout && Amounts.canAdd(manager.storedCash(), offer.price)
                ? CashBox.prepare(manager.cashBox.size(), manager.storedCash() + offer.price) : null;
        if (manager.cashPayout && cashPlan == null) return "fenverix.cash_box_full";
        // When the card payer is also the payee, the debit hits the same account first. For
        // balance 100 and price 30, the check is canAdd(70, 30).
        if (!manager.cashPayout && !Amounts.canAdd(seller.balance - (cardPayment && seller == buyer ? offer.price : 0), offer.price))
            return "fenverix.balance_limit";
        ItemStack goods = offer.item.copyWithCount(offer.bundle);
        // Card payment only needs room for the goods. Cash payment plans the inventory to hold the
        // change (total - price) plus the goods. A null plan means no room.
        Cash.Plan plan = cardPayment ? Cash.deliver(player.getInventory(), goods) : Cash.prepare(player.getInventory(), total - offer.price, List.of(goods));
        if (plan == null) return "fenverix.no_space";

        // Validate the exact extraction before committing any state.
        List<ItemStack> before = new ArrayList<>();
        List<Integer> extraction = new ArrayList<>();
        int remaining = offer.bundle;
        // Every slot is snapshotted for rollback, and matching slots are simulated in order. For
        // bundle 10 with slots holding 6 and 8, extraction becomes [6, 4].
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack original = handler.getStackInSlot(slot).copy();
            before.add(original);
            int count = 0;
            if (remaining > 0 && ItemStack.isSameItemSameComponents(original, offer.item)) {
                ItemStack simulated = handler.extractItem(slot, remaining, true);
                if (!simulated.isEmpty() && ItemStack.isSameItemSameComponents(simulated, offer.item))
                    count = Math.min(remaining, simulated.getCount());
            }
            extraction.add(count);
            remaining -= count;
        }
        // The simulation could not reach the full bundle, so nothing has changed yet.
        if (remaining != 0) return "fenverix.unavailable";

        for (int slot = 0; slot < extraction.size(); slot++) {
            if (extraction.get(slot) <= 0) continue;
            ItemStack got = handler.extractItem(slot, extraction.get(slot), false);
            // A real extraction that differs from its simulation puts every slot back from the
            // snapshot before failing.
            if (got.getCount() != extraction.get(slot) || !ItemStack.isSameItemSameComponents(got, offer.item)) {
                for (int i = 0; i < before.size(); i++) handler.setStackInSlot(i, before.get(i));
                return "fenverix.unavailable";
            }
        }
        // Payment moves only after all goods were removed.
        plan.commit();
        if (cardPayment) buyer.balance -= offer.price;
        if (manager.cashPayout) manager.storeCash(cashPlan); else seller.balance += offer.price;
        bank.setDirty();
        manager.log(player, offer, offer.bundle);
        manager.refresh();
        return "fenverix.purchased";
    }
}
