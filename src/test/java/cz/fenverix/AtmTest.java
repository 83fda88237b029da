/*
 * Drives public ATMs through the same screen a player uses: claiming an ownerless ATM, sessions
 * shared between two players, deposits and withdrawals with the owner's fee, PIN rules, lockout
 * and auto-PIN, refusals, and fee changes. ShopBase helpers place blocks, use them, type into
 * fields and press buttons, and most actions return the message key they produced. Amounts are in
 * cents.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.block.AtmEntity;
import cz.fenverix.economy.Amounts;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.sound.MachineLocations;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The public ATM, used through its screen. */
class AtmTest extends ShopBase {
    final BlockPos pos = new BlockPos(0, 64, 0);

    /** Timed cues off: the ATM takes presses without waiting for a withdrawal's or deposit's cues (SoundTest). */
    @BeforeEach
    void untimedCues() { ClientConfig.SOUND_COOLDOWNS.set(false); }

    AtmEntity atm() { return (AtmEntity) host.level.getBlockEntity(pos); }

    /** Alice opens her own ATM with a bound card in the slot and the PIN 1234 set. */
    void openOwnWithPin() {
        place(alice, pos, FenveRix.ATM.get());
        giveCard();
        use(alice, pos);
        insertCard();
        type("pin", "1234");
        assertEquals("fenverix.pin_saved", press("set_pin"));
    }

    @Test
    void playersClaimShareAndUseAnAtm() {
        // Flag 3 notifies neighbours and sends the change to clients, so the client loads the
        // entity and lists the machine position.
        host.level.setBlock(pos, FenveRix.ATM.get().defaultBlockState(), 3); // ownerless, as /setblock leaves it
        assertTrue(MachineLocations.get(host.minecraft.level).contains(pos));
        // Bob's use of the ownerless ATM claims it for him.
        use(bob, pos);
        assertEquals(bob.getUUID(), atm().owner);
        // Bob's session menu is still open, so Alice is refused and no screen opens for her.
        use(alice, pos);
        assertEquals("fenverix.atm_busy", said(alice));
        assertNull(host.minecraft.screen);
        // The fee is in cents, so 50 means 0.50 €.
        act(bob, "fee", tag("Fee", 50));
        assertEquals(50, atm().fee());
        // Closing the menu ends Bob's session and frees the ATM for Alice.
        bob.closeContainer();

        var card = giveCard();
        alice.getInventory().add(money(5000, 3));
        use(alice, pos);
        // Now the owner is refused, because owning the ATM gives no priority over a running
        // session.
        use(bob, pos);
        assertEquals("fenverix.atm_busy", said(bob));
        insertCard();
        // Inserting moves the card out of inventory slot 0 into the ATM.
        assertTrue(alice.getInventory().getItem(0).isEmpty());
        assertTrue(frame().contains(ui("atm_create_pin")));
        type("pin", "1234");
        assertEquals("fenverix.pin_saved", press("set_pin"));

        // The first press opens the deposit page; the second submits the typed amount.
        press("deposit");
        type("amount", "100");
        assertEquals("fenverix.deposited", press("deposit"));
        // Money worth 3 × 5000 cents minus the 10000-cent deposit leaves 5000 in cash.
        assertEquals(10000, account(alice).balance);
        assertEquals(5000, cash(alice));

        press("back");
        press("withdraw");
        assertTrue(frame().contains("Fee: " + Amounts.format(50)));
        assertEquals("fenverix.withdrawn", press("20 €"));
        // 20 € plus Bob's 50-cent fee leave 7950 on Alice's account; the fee goes to Bob, and her
        // cash rises from 5000 to 7000.
        assertEquals(10000 - 2000 - 50, account(alice).balance);
        assertEquals(50, account(bob).balance);
        assertEquals(7000, cash(alice));

        press("back");
        press("atm_balance");
        assertTrue(frame().contains(Amounts.format(7950)));
        press("back");
        // Exiting closes the screen, returns Alice to her own inventory menu and gives the card
        // back.
        press("atm_exit");
        assertNull(host.minecraft.screen);
        assertSame(alice.inventoryMenu, alice.containerMenu);
        assertTrue(alice.getInventory().contains(card));

        use(bob, pos);
        assertInstanceOf(TerminalMenu.class, bob.containerMenu);
        bob.closeContainer();
        // Breaking the block removes its position from the client's machine list.
        near(bob, pos);
        assertTrue(host.breakBlock(bob, pos));
        assertFalse(MachineLocations.get(host.minecraft.level).contains(pos));
    }

    @Test
    void pinRulesLockoutChangeAndAutoPin() {
        openOwnWithPin();
        press("atm_change_pin");
        type("pin", "123");
        // Right after setting a PIN, changing it is refused with login_first.
        assertEquals("fenverix.login_first", press("set_pin"));
        press("back");
        press("atm_exit");

        use(alice, pos);
        insertCard();
        assertFalse(view().getBoolean("Authenticated"));
        // The first four wrong PINs give wrong_pin and the fifth locks the card, after which even
        // the right PIN is refused.
        for (int i = 1; i <= 5; i++) {
            login("9999");
            assertEquals(i < 5 ? "fenverix.wrong_pin" : "fenverix.pin_locked", message());
        }
        assertEquals("fenverix.pin_locked", login("1234"));
        // 1200 ticks, a minute at 20 ticks a second, are enough for the lock to lift.
        host.tick(1200);
        assertEquals("fenverix.authenticated", login("1234"));

        press("atm_change_pin");
        // A six-digit PIN is accepted and replaces the four-digit one.
        type("pin", "567890");
        assertEquals("fenverix.pin_saved", press("set_pin"));
        press("back");
        press("atm_exit");
        use(alice, pos);
        insertCard();
        assertEquals("fenverix.wrong_pin", login("1234"));
        assertEquals("fenverix.authenticated", login("567890"));

        press("atm_settings");
        // Once autopin_off is pressed, the button shown is autopin_on, and the next insertion
        // authenticates without a PIN.
        assertEquals("fenverix.autopin_saved", press("autopin_off"));
        assertTrue(shown("autopin_on"));
        press("back");
        press("atm_exit");
        use(alice, pos);
        insertCard();
        assertTrue(view().getBoolean("Authenticated"));
        assertTrue(frame().contains(ui("atm_card_ready")));
    }

    @Test
    void depositAndWithdrawRefusals() {
        openOwnWithPin();
        alice.getInventory().add(money(1000, 1));
        press("deposit");
        // Each row gives a typed amount and its expected key: 0 is invalid, 20 € exceeds the 10 €
        // of cash, and 10 € succeeds.
        for (String[] attempt : new String[][] {{"0", "fenverix.invalid_amount"},
                {"20", "fenverix.insufficient_cash"}, {"10", "fenverix.deposited"}}) {
            type("amount", attempt[0]);
            assertEquals(attempt[1], press("deposit"), attempt[0]);
        }
        press("back");
        press("withdraw");
        // 10.01 € is one cent more than the 10 € balance.
        type("amount", "10.01");
        assertEquals("fenverix.insufficient_balance", press("withdraw"));

        // With the card taken out, even a withdraw message sent directly, not through the screen,
        // is refused.
        clickSlot(0, true);
        host.tick(5);
        assertFalse(view().getBoolean("HasCard"));
        assertEquals("fenverix.need_card", send("withdraw", tag("Amount", "5")));

        insertCard();
        login("1234");
        // Filling every empty slot leaves the withdrawn money nowhere to go, so no_space leaves
        // both balance and cash unchanged.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (alice.getInventory().getItem(i).isEmpty()) alice.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        press("withdraw");
        assertEquals("fenverix.no_space", press("5 €"));
        assertEquals(1000, account(alice).balance);
        assertEquals(0, cash(alice));
    }

    @Test
    void ownerSetsTheFeeAndAChangedFeeIsNotCharged() {
        openOwnWithPin();
        press("atm_settings");
        type("fee_cents", "25");
        assertEquals("fenverix.fee_saved", press("save_fee"));
        // An empty field is rejected and leaves the saved fee at 25.
        type("fee_cents", "");
        assertEquals("fenverix.invalid_fee", press("save_fee"));
        assertEquals(25, atm().fee());
        // The owner pays no fee at her own ATM, so the effective fee is 0.
        assertEquals(0, view().getInt("EffectiveFee"));
        press("back");
        press("atm_exit");

        BlockPos other = place(bob, new BlockPos(3, 64, 0), FenveRix.ATM.get());
        var bobs = (AtmEntity) host.level.getBlockEntity(other);
        bobs.setFee(50);
        account(alice).balance = 10000;
        use(alice, other);
        insertCard();
        login("1234");
        press("atm_settings");
        // At Bob's ATM Alice sees no fee field, and a fee message sent directly is refused.
        assertFalse(shown("fee_cents"));
        assertEquals("fenverix.invalid_fee", send("fee", tag("Fee", 0)));
        assertEquals(50, bobs.fee());

        press("back");
        press("withdraw");
        assertTrue(frame().contains("Fee: " + Amounts.format(50)));
        // The fee changes after it was shown, so the withdrawal is refused with fee_changed and
        // nothing is charged. Only after the screen shows 75 does a retry go through, taking 100 +
        // 75.
        bobs.setFee(75);
        assertEquals("fenverix.fee_changed", press("1 €"));
        assertEquals(10000, account(alice).balance);
        host.tick(5);
        assertTrue(frame().contains("Fee: " + Amounts.format(75)));
        assertEquals("fenverix.withdrawn", press("1 €"));
        assertEquals(10000 - 100 - 75, account(alice).balance);
        assertEquals(75, account(bob).balance);
    }
}
