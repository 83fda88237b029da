/*
 * Money item in which every unit counts as the cents given at construction.
 */
package cz.fenverix.item;

import net.minecraft.world.item.Item;

public class CashItem extends Item {
  public final int cents;

  public CashItem(int cents) {
    super(new Properties());
    this.cents = cents;
  }
}
