/*
 * Counts a player's cash, both loose and inside wallets, and plans inventory rewrites without
 * touching the inventory. prepare removes all cash, reissues a new total as denomination stacks
 * into wallets first and the main slots second, then adds goods; deliver only adds goods. Each
 * plan works on copied stacks indexed like the inventory, and null means something did not fit, so
 * the inventory changes only through commit.
 */
package cz.fenverix.economy;

import cz.fenverix.FenveRix;
import cz.fenverix.item.CashItem;
import cz.fenverix.item.WalletItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class Cash {
  public static final int WALLET_SIZE = 18;

  /**
   * Always returns WALLET_SIZE slots; a missing container component leaves them all empty.
   */
  public static NonNullList<ItemStack> contents(ItemStack wallet) {
    NonNullList<ItemStack> result = NonNullList.withSize(WALLET_SIZE, ItemStack.EMPTY);
    wallet.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(result);
    return result;
  }

  public static long total(Inventory inv) {
    long value = 0;
    for (int i = 0; i < inv.getContainerSize(); i++) {
      ItemStack stack = inv.getItem(i);
      if (stack.getItem() instanceof CashItem cashItem)
        value += (long) cashItem.cents * stack.getCount();
      if (stack.getItem() instanceof WalletItem)
        for (ItemStack cash : contents(stack))
          if (cash.getItem() instanceof CashItem walletCashItem)
            value += (long) walletCashItem.cents * cash.getCount();
    }
    return value;
  }

  public record Plan(Inventory inventory, List<ItemStack> stacks) {
    /**
     * Writes back by index; stacks holds one copy per container slot in order, so each stack lands
     * where it came from.
     */
    public void commit() {
      for (int i = 0; i < stacks.size(); i++)
        inventory.setItem(i, stacks.get(i));
      inventory.setChanged();
    }
  }

  public static Plan prepare(Inventory inv, long newCash, List<ItemStack> goods) {
    if (newCash < 0 || newCash > Amounts.MAX)
      return null;
    ArrayList<ItemStack> stacks = new ArrayList<>();
    LinkedHashMap<Integer, NonNullList<ItemStack>> wallets = new LinkedHashMap<>();
    for (int i = 0; i < inv.getContainerSize(); i++) {
      ItemStack slotStack = inv.getItem(i).copy();
      if (slotStack.getItem() instanceof CashItem)
        slotStack = ItemStack.EMPTY;
      else if (slotStack.getItem() instanceof WalletItem) {
        NonNullList<ItemStack> contents = contents(slotStack);
        for (int j = 0; j < contents.size(); j++)
          if (contents.get(j).getItem() instanceof CashItem)
            contents.set(j, ItemStack.EMPTY);
        wallets.put(i, contents);
      }
      stacks.add(slotStack);
    }
    for (var entry : FenveRix.MONEY.entrySet()) {
      // Greedy split in MONEY's iteration order: with keys 500 then 100, a total of 1200 gives two
      // 500s, carries 200, then gives two 100s.
      long count = newCash / entry.getKey();
      newCash %= entry.getKey();
      while (count > 0) {
        int n = (int) Math.min(count, 64);
        ItemStack stack = new ItemStack(entry.getValue().get(), n);
        // Each batch of up to 64 fills wallets in slot order before the inventory, and any
        // leftover aborts the whole plan.
        for (var wallet : wallets.values())
          insert(wallet, stack, wallet.size());
        // only the 36 main inventory slots take cash
        insert(stacks, stack, Inventory.INVENTORY_SIZE);
        if (!stack.isEmpty())
          return null;
        count -= n;
      }
    }
    // Wallet contents are written into the copied wallet stacks only after all cash is placed.
    for (var entry : wallets.entrySet())
      stacks.get(entry.getKey()).set(DataComponents.CONTAINER, ItemContainerContents.fromItems(entry.getValue()));
    // Goods go in after cash, so cash claims free slots first.
    for (ItemStack goodsStack : goods) {
      ItemStack copy = goodsStack.copy();
      insert(stacks, copy, Inventory.INVENTORY_SIZE);
      if (!copy.isEmpty())
        return null;
    }
    return new Plan(inv, stacks);
  }

  public static Plan deliver(Inventory inv, ItemStack goods) {
    ArrayList<ItemStack> stacks = new ArrayList<>();
    for (int i = 0; i < inv.getContainerSize(); i++)
      stacks.add(inv.getItem(i).copy());
    ItemStack copy = goods.copy();
    insert(stacks, copy, Inventory.INVENTORY_SIZE);
    return copy.isEmpty() ? new Plan(inv, stacks) : null;
  }

  public static Plan deliver(Inventory inv, List<ItemStack> goods) {
    ArrayList<ItemStack> stacks = new ArrayList<>();
    for (int i = 0; i < inv.getContainerSize(); i++)
      stacks.add(inv.getItem(i).copy());
    for (ItemStack good : goods) {
      ItemStack copy = good.copy();
      insert(stacks, copy, Inventory.INVENTORY_SIZE);
      if (!copy.isEmpty())
        return null;
    }
    return new Plan(inv, stacks);
  }

  /**
   * Works in two passes: it first tops up matching stacks to their max size, then fills empty
   * slots from index 0. Only indices below size are used, and the stack shrinks to whatever did
   * not fit.
   */
  static void insert(List<ItemStack> target, ItemStack stack, int size) {
    for (int i = 0; i < size && !stack.isEmpty(); i++) {
      ItemStack old = target.get(i);
      if (old.isEmpty() || !ItemStack.isSameItemSameComponents(old, stack))
        continue;
      // Math.max covers a slot already over its max size, which would otherwise give a negative
      // amount.
      int amount = Math.min(stack.getCount(), Math.max(0, old.getMaxStackSize() - old.getCount()));
      old.grow(amount);
      stack.shrink(amount);
    }
    for (int i = 0; i < size && !stack.isEmpty(); i++)
      if (target.get(i).isEmpty()) {
        int amount = Math.min(stack.getCount(), stack.getMaxStackSize());
        target.set(i, stack.copyWithCount(amount));
        stack.shrink(amount);
      }
  }

}
