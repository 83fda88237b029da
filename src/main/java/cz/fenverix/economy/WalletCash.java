package cz.fenverix.economy;

import cz.fenverix.FenveRix;
import cz.fenverix.item.CashItem;
import cz.fenverix.item.WalletItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Cash held in wallet items inside a player's inventory. Changes are computed on copies
 * and returned as a plan that the caller applies.
 */
public final class WalletCash {
    /** Value in cents of the cash items in a wallet; anything else counts as 0. */
    public static long value(ItemStack wallet) {
        if (!(wallet.getItem() instanceof WalletItem)) return 0;
        long n = 0;
        for (ItemStack s : Cash.contents(wallet))
            if (s.getItem() instanceof CashItem c)
                n += (long) c.cents * s.getCount();
        return n;
    }

    public static long total(Inventory inv) {
        long n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++)
            n += value(inv.getItem(i));
        return n;
    }

    public static boolean present(Inventory inv) {
        for (int i = 0; i < inv.getContainerSize(); i++)
            if (inv.getItem(i).getItem() instanceof WalletItem) return true;
        return false;
    }

    /**
     * Plan: removes {@code count} of {@code remove} from the main inventory, refills all wallets with exactly
     * {@code target} cents of cash and puts {@code goods} into the main inventory. {@code null} if the items to
     * remove are missing, there is no wallet, the cash does not fit into the wallets or the goods do not fit.
     */
    public static Cash.Plan prepare(Inventory inv, long target, List<ItemStack> goods, ItemStack remove,
                                    int count) {
        // The same 1,000,000,000,000 cent cap as tax debt.
        if (target < 0 || target > Amounts.MAX) return null;
        ArrayList<ItemStack> stacks = new ArrayList<>();
        LinkedHashMap<Integer, NonNullList<ItemStack>> wallets = new LinkedHashMap<>();
        int left = count;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            // All work is done on copies; the inventory is untouched until the returned plan is
            // applied.
            ItemStack s = inv.getItem(i).copy();
            // Items are removed only from the main inventory (slots 0..35).
            if (i < Inventory.INVENTORY_SIZE && left > 0 && ItemStack.isSameItemSameComponents(s, remove)) {
                int n = Math.min(left, s.getCount());
                s.shrink(n);
                left -= n;
            }
            if (s.getItem() instanceof WalletItem) {
                NonNullList<ItemStack> contents = Cash.contents(s);
                // Existing cash is cleared; the wallets are refilled with the target amount below.
                for (int j = 0; j < contents.size(); j++)
                    if (contents.get(j).getItem() instanceof CashItem)
                        contents.set(j, ItemStack.EMPTY);
                wallets.put(i, contents);
            }
            stacks.add(s);
        }
        // Returns null if not enough items to remove were found or the player has no wallet.
        if (left > 0 || wallets.isEmpty()) return null;
        // Each denomination takes as many units as fit into the remaining target, and the
        // remainder passes on. With 100 then 25, a target of 250 becomes 2 x 100 plus 2 x 25.
        for (Map.Entry<Integer, DeferredItem<CashItem>> denomination : FenveRix.MONEY.entrySet()) {
            int cents = denomination.getKey();
            long amount = target / cents;
            target %= cents;
            while (amount > 0) {
                // Cash is inserted in stacks of at most 64.
                int n = (int) Math.min(64, amount);
                ItemStack cash = new ItemStack(denomination.getValue().get(), n);
                // Fill the wallets in order; cash that fits nowhere makes the plan fail.
                for (NonNullList<ItemStack> contents : wallets.values())
                    Cash.insert(contents, cash, contents.size());
                // Any cash left over means the wallets are full, and the whole plan fails.
                if (!cash.isEmpty()) return null;
                amount -= n;
            }
        }
        // Wallet contents are written back only after all cash has been placed.
        wallets.forEach((slot, items) ->
                stacks.get(slot).set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items)));
        for (ItemStack item : goods) {
            ItemStack copy = item.copy();
            // Goods go only into the main inventory, never the armor or offhand slots.
            Cash.insert(stacks, copy, Inventory.INVENTORY_SIZE);
            if (!copy.isEmpty()) return null; // no room in the inventory
        }
        return new Cash.Plan(inv, stacks);
    }
}
