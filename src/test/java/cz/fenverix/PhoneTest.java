/*
 * Drives the phone app the way Alice would: it presses labelled buttons, types into named edit
 * boxes and sends raw menu actions with tags. It then checks the server-side bank accounts,
 * contacts, history and activity data. Balances are held in cents while the screen shows euros
 * with two decimals, so 10_000 reads as 100.00 EUR. The press and send helpers return the
 * resulting message key, which the tests compare with expected keys such as
 * fenverix.transfer_sent.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.AppScreen;
import cz.fenverix.economy.ActivityData;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The phone app (MobileItem, AppMenu, AppScreen): account, transfers, contacts, history, profession, tax page. */
class PhoneTest extends HostTest {
    @Test
    void aliceSendsMoneyToBobThroughTheApp() {
        account(alice).balance = 10_000;
        String bobNumber = account(bob).number();
        usePhone();
        assertInstanceOf(AppScreen.class, host.minecraft.screen);
        press("mobile_bank");
        assertTrue(frame().contains(account(alice).number()) && frame().contains("100.00 EUR"), frame());
        press("mobile_transfer");
        type("account_id", bobNumber);
        type("amount", "25.50");
        type("recipient_name", "Bobby");
        // Reviewing only shows the recipient number, name and amount. The balance check below
        // proves that no money moves until confirm_transfer.
        press("review_transfer");
        assertTrue(frame().contains(bobNumber) && frame().contains("Bobby") && frame().contains("25.50 EUR"), frame());
        assertEquals(10_000, account(alice).balance);

        // After this press, the confirmed transfer stores Bobby as the contact for Bob, as the
        // contacts assertion after confirming shows.
        press("save_recipient_off");
        assertEquals("fenverix.transfer_sent", press("confirm_transfer"));
        // The typed 25.50 becomes 2550 cents: Alice has 10_000 − 2550 = 7450 and Bob 0 + 2550 =
        // 2550, which is shown back as 74.50 EUR.
        assertEquals(7450, account(alice).balance);
        assertEquals(2550, account(bob).balance);
        assertEquals("Bobby", account(alice).contacts.get(bob.getUUID()));
        var out = account(alice).history.getFirst();
        var in = account(bob).history.getFirst();
        // Each side gets its own history entry. The sender's entry records the negative change and
        // the recipient name, while the receiver's records the positive change and the sender's
        // account number instead of a name.
        assertEquals(List.of(-2550L, "transfer_out", "Bobby"), List.of(out.getLong("Change"), out.getString("Kind"), out.getString("Other")));
        assertEquals(List.of(2550L, "transfer_in", account(alice).number()), List.of(in.getLong("Change"), in.getString("Kind"), in.getString("Other")));
        assertTrue(frame().contains("74.50 EUR"));
        press("back");
        press("mobile_history");
        // The expected line uses a minus sign character, not an ASCII hyphen, so the screen text
        // must match that character exactly.
        assertTrue(frame().contains("−25.50 EUR · Bobby"), frame());

        // A copy of the phone in the hand slot is not the phone that opened the app: it closes.
        alice.getInventory().setItem(alice.getInventory().selected, new ItemStack(FenveRix.MOBILE.get()));
        // A single tick is enough for the screen to close, as the next assertion requires.
        host.tick(1);
        assertNull(host.minecraft.screen);
    }

    /**
     * The refusals are checked through raw prepare actions. Sending to one's own account, to the
     * unknown number 123 or an amount of 0 is invalid, and 10.01 is 1001 cents, one more than the
     * 1000 available.
     */
    @Test
    void transfersAreRefused() {
        account(alice).balance = 1000;
        String bobNumber = account(bob).number();
        usePhone();
        assertEquals("fenverix.invalid_transfer", send("prepare", tag("Account", account(alice).number(), "Amount", "1")));
        assertEquals("fenverix.invalid_transfer", send("prepare", tag("Account", "123", "Amount", "1")));
        assertEquals("fenverix.invalid_transfer", send("prepare", tag("Account", bobNumber, "Amount", "0")));
        assertEquals("fenverix.insufficient_balance", send("prepare", tag("Account", bobNumber, "Amount", "10.01")));
        // Refused prepares leave no nonce in the view, so no transfer can be confirmed from them.
        assertFalse(view().hasUUID("Nonce"));

        send("prepare", tag("Account", bobNumber, "Amount", "1"));
        UUID nonce = view().getUUID("Nonce");
        // Once 600 ticks have passed, the prepared nonce is no longer accepted.
        host.tick(600);
        assertEquals("fenverix.transfer_expired", send("transfer", tag("Nonce", nonce)));
        send("prepare", tag("Account", bobNumber, "Amount", "1"));
        nonce = view().getUUID("Nonce");
        // A random nonce is refused, and the real nonce that follows is refused too. A wrong nonce
        // therefore discards the pending transfer instead of leaving it open for a retry.
        assertEquals("fenverix.transfer_expired", send("transfer", tag("Nonce", UUID.randomUUID())));
        assertEquals("fenverix.transfer_expired", send("transfer", tag("Nonce", nonce)));
        send("prepare", tag("Account", bobNumber, "Amount", "1"));
        nonce = view().getUUID("Nonce");
        assertEquals("fenverix.transfer_sent", send("transfer", tag("Nonce", nonce)));
        // A nonce works only once: a second transfer with the same nonce is refused.
        assertEquals("fenverix.transfer_expired", send("transfer", tag("Nonce", nonce)));
        // Only the third prepare moved money: 1000 − 100 cents leaves 900, and Bob has a single
        // history entry.
        assertEquals(900, account(alice).balance);
        assertEquals(1, account(bob).history.size());
    }

    @Test
    void contactsAreSavedAndRemoved() {
        String bobNumber = account(bob).number();
        usePhone();
        // Both saves return invalid_account: Alice's own number, even with an empty name, and 42,
        // which matches no account.
        assertEquals("fenverix.invalid_account", send("contact_save", tag("Account", account(alice).number(), "Name", "")));
        assertEquals("fenverix.invalid_account", send("contact_save", tag("Account", "42", "Name", "x")));
        press("mobile_bank");
        press("mobile_transfer");
        type("account_id", bobNumber);
        assertEquals("fenverix.contact_saved", press("save_contact"));
        assertEquals("Bob", account(alice).contacts.get(bob.getUUID()), "a blank name takes the profile name");

        press("contacts");
        // Contact rows are labelled as name · account number. Pressing one returns to the transfer
        // form with that number filled in.
        press("Bob · " + bobNumber);
        assertEquals(bobNumber, widget(EditBox.class, "account_id").getValue(), "a contact fills the transfer form");
        press("contacts");
        // remove_short removes the only contact, which leaves the map empty.
        assertEquals("fenverix.contact_removed", press("remove_short"));
        assertTrue(account(alice).contacts.isEmpty());
    }

    @Test
    void professionAndTaxPages() {
        usePhone();
        press("professions");
        // The first choice succeeds at once. A change right after it is answered with
        // profession_wait, and the same press is accepted once 1200 ticks have passed.
        assertEquals("fenverix.profession_selected", press("job_miner"));
        assertTrue(frame().contains(ui("job_miner")));
        assertEquals("fenverix.profession_wait", press("job_farmer"));
        host.tick(1200);
        press("job_farmer");
        assertEquals("farmer", ActivityData.get(host.level).job(alice.getUUID()).role);

        press("back");
        press("mobile_bank");
        press("property_tax");
        // In this setup the property tax page shows the tax_disabled text.
        assertTrue(frame().contains(text("fenverix.tax_disabled")), frame());
    }
}
