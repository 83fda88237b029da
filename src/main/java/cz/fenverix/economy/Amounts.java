/*
 * Parses and formats money held as whole cents, capped at MAX, and checks that a credit stays
 * within that cap.
 */
package cz.fenverix.economy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public final class Amounts {
  public static final long MAX = 1_000_000_000_000L;

  private Amounts() {
  }

  /**
   * Returns cents or -1: "12,5" becomes 12.50 and then 1250, while zero, anything over MAX,
   * malformed or null input all give -1.
   */
  public static long parse(String value) {
    try {
      String input = value.trim();
      if (!input.matches("[0-9]{1,11}([.,][0-9]{1,2})?"))
        return -1;
      long cents = new BigDecimal(input.replace(',', '.')).setScale(2, RoundingMode.UNNECESSARY).movePointRight(2)
          .longValueExact();
      return cents > 0 && cents <= MAX ? cents : -1;
    } catch (RuntimeException e) {
      return -1;
    }
  }

  public static String format(long cents) {
    return String.format(Locale.ROOT, "%d.%02d EUR", cents / 100, cents % 100);
  }

  public static boolean canAdd(long balance, long amount) {
    return amount >= 0 && balance >= 0 && balance <= MAX - amount;
  }
}
