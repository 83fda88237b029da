/*
 * Totals cash stacks in cents and builds a slots-long list holding exactly a given amount, with
 * one stack of at most 64 per slot, split greedily in MONEY's order.
 */
package cz.fenverix.economy;

import cz.fenverix.FenveRix;
import cz.fenverix.item.CashItem;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class CashBox {
  public static long total(List<ItemStack> stacks) {
    long cents = 0;
    for (ItemStack stack : stacks)
      if (stack.getItem() instanceof CashItem item)
        cents += (long) item.cents * stack.getCount();
    return cents;
  }

  public static NonNullList<ItemStack> prepare(int slots, long cents) {
    if (cents < 0 || cents > Amounts.MAX)
      return null;
    NonNullList<ItemStack> result = NonNullList.withSize(slots, ItemStack.EMPTY);
    int slot = 0;
    for (var entry : FenveRix.MONEY.entrySet()) {
      long count = cents / entry.getKey();
      cents %= entry.getKey();
      while (count > 0) {
        // Returns null once every slot is used and cash remains, just as it does for an amount
        // outside [0, MAX].
        if (slot == slots)
          return null;
        int n = (int) Math.min(count, 64);
        result.set(slot++, new ItemStack(entry.getValue().get(), n));
        count -= n;
      }
    }
    return result;
  }
}
