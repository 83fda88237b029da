package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.block.AtmEntity;
import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.BankData;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.sound.MachineLocations;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J5: the public ATM, used through its screen. */
class AtmTest extends AtmDriver {
    final BlockPos pos = new BlockPos(0, 64, 0);

    AtmEntity atm() { return (AtmEntity) host.level.getBlockEntity(pos); }

    void notes(int cents, int count) { alice.getInventory().add(new ItemStack(FenveRix.MONEY.get(cents).get(), count)); }

    /** Alice opens her own ATM with a bound card in the slot and the PIN 1234 set. */
    void openOwnWithPin() {
        place(alice, pos, FenveRix.ATM.get());
        giveCard();
        use(alice, pos);
        insertCard();
        type("pin", "1234");
        press(ui("set_pin"));
        assertEquals("fenverix.pin_saved", message());
    }

    @Test
    void playersClaimShareAndUseAnAtm() {
        host.level.setBlock(pos, FenveRix.ATM.get().defaultBlockState(), 3); // ownerless, as /setblock leaves it
        assertTrue(MachineLocations.get(host.minecraft.level).contains(pos));
        use(bob, pos);
        assertEquals(bob.getUUID(), atm().owner);
        use(alice, pos);
        assertEquals("fenverix.atm_busy", lastMessage(alice));
        assertNull(host.minecraft.screen);
        var fee = new CompoundTag(); fee.putInt("Fee", 50);
        ((TerminalMenu) bob.containerMenu).action(bob, "fee", fee);
        assertEquals(50, atm().fee());
        bob.closeContainer();

        var card = giveCard();
        notes(5000, 3);
        use(alice, pos);
        use(bob, pos);
        assertEquals("fenverix.atm_busy", lastMessage(bob));
        insertCard();
        assertTrue(alice.getInventory().getItem(0).isEmpty());
        assertTrue(frame().contains(ui("atm_create_pin")));
        type("pin", "1234");
        press(ui("set_pin"));
        assertEquals("fenverix.pin_saved", message());

        press(ui("deposit"));
        type("amount", "100");
        press(ui("deposit"));
        assertEquals("fenverix.deposited", message());
        assertEquals(10000, balance(alice));
        assertEquals(5000, cash(alice));

        press(ui("back"));
        press(ui("withdraw"));
        assertTrue(frame().contains("Fee: " + Amounts.format(50)));
        press("20 €");
        assertEquals("fenverix.withdrawn", message());
        assertEquals(10000 - 2000 - 50, balance(alice));
        assertEquals(50, balance(bob));
        assertEquals(7000, cash(alice));

        press(ui("back"));
        press(ui("atm_balance"));
        assertTrue(frame().contains(Amounts.format(7950)));
        press(ui("back"));
        press(ui("atm_exit"));
        assertNull(host.minecraft.screen);
        assertSame(alice.inventoryMenu, alice.containerMenu);
        assertTrue(alice.getInventory().contains(card));

        use(bob, pos);
        assertInstanceOf(TerminalMenu.class, bob.containerMenu);
        bob.closeContainer();
        near(bob, pos);
        assertTrue(host.breakBlock(bob, pos));
        assertFalse(MachineLocations.get(host.minecraft.level).contains(pos));
    }

    @Test
    void pinRulesLockoutChangeAndAutoPin() {
        openOwnWithPin();
        press(ui("atm_change_pin"));
        type("pin", "123");
        press(ui("set_pin"));
        assertEquals("fenverix.login_first", message());
        press(ui("back"));
        press(ui("atm_exit"));

        use(alice, pos);
        insertCard();
        assertFalse(menu().view.getBoolean("Authenticated"));
        for (int i = 1; i <= 5; i++) {
            login("9999");
            assertEquals(i < 5 ? "fenverix.wrong_pin" : "fenverix.pin_locked", message());
        }
        login("1234");
        assertEquals("fenverix.pin_locked", message());
        host.tick(1200);
        login("1234");
        assertEquals("fenverix.authenticated", message());

        press(ui("atm_change_pin"));
        type("pin", "567890");
        press(ui("set_pin"));
        assertEquals("fenverix.pin_saved", message());
        press(ui("back"));
        press(ui("atm_exit"));
        use(alice, pos);
        insertCard();
        login("1234");
        assertEquals("fenverix.wrong_pin", message());
        login("567890");
        assertEquals("fenverix.authenticated", message());

        press(ui("atm_settings"));
        press(ui("autopin_off"));
        assertEquals("fenverix.autopin_saved", message());
        assertTrue(shown(ui("autopin_on")));
        press(ui("back"));
        press(ui("atm_exit"));
        use(alice, pos);
        insertCard();
        assertTrue(menu().view.getBoolean("Authenticated"));
        assertTrue(frame().contains(ui("atm_card_ready")));
    }

    @Test
    void depositAndWithdrawRefusals() {
        openOwnWithPin();
        notes(1000, 1);
        press(ui("deposit"));
        for (String[] attempt : new String[][] {{"1.234", "fenverix.invalid_amount"}, {"0", "fenverix.invalid_amount"},
                {"20", "fenverix.insufficient_cash"}, {"10", "fenverix.deposited"}}) {
            type("amount", attempt[0]);
            press(ui("deposit"));
            assertEquals(attempt[1], message(), attempt[0]);
        }
        press(ui("back"));
        press(ui("withdraw"));
        type("amount", "10.01");
        press(ui("withdraw"));
        assertEquals("fenverix.insufficient_balance", message());

        shiftClick(0);
        assertFalse(menu().view.getBoolean("HasCard"));
        var amount = new CompoundTag(); amount.putString("Amount", "5");
        send("withdraw", amount);
        assertEquals("fenverix.need_card", message());

        insertCard();
        login("1234");
        for (int i = 0; i < 36; i++) if (alice.getInventory().getItem(i).isEmpty()) alice.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        press(ui("withdraw"));
        press("5 €");
        assertEquals("fenverix.no_space", message());
        assertEquals(1000, balance(alice));
        assertEquals(0, cash(alice));
    }

    @Test
    void ownerSetsTheFeeAndAChangedFeeIsNotCharged() {
        openOwnWithPin();
        press(ui("atm_settings"));
        type("fee_cents", "25");
        press(ui("save_fee"));
        assertEquals("fenverix.fee_saved", message());
        type("fee_cents", "");
        press(ui("save_fee"));
        assertEquals("fenverix.invalid_fee", message());
        assertEquals(25, atm().fee());
        assertEquals(0, menu().view.getInt("EffectiveFee"));
        press(ui("back"));
        press(ui("atm_exit"));

        BlockPos other = place(bob, new BlockPos(3, 64, 0), FenveRix.ATM.get());
        var bobs = (AtmEntity) host.level.getBlockEntity(other);
        bobs.setFee(50);
        BankData.get(host.level).account(alice.getUUID()).balance = 10000;
        use(alice, other);
        insertCard();
        login("1234");
        press(ui("atm_settings"));
        assertFalse(shown(ui("fee_cents")));
        var fee = new CompoundTag(); fee.putInt("Fee", 0);
        send("fee", fee);
        assertEquals("fenverix.invalid_fee", message());
        assertEquals(50, bobs.fee());

        press(ui("back"));
        press(ui("withdraw"));
        assertTrue(frame().contains("Fee: " + Amounts.format(50)));
        bobs.setFee(75);
        press("1 €");
        assertEquals("fenverix.fee_changed", message());
        assertEquals(10000, balance(alice));
        host.tick(5);
        assertTrue(frame().contains("Fee: " + Amounts.format(75)));
        press("1 €");
        assertEquals("fenverix.withdrawn", message());
        assertEquals(10000 - 100 - 75, balance(alice));
        assertEquals(75, balance(bob));
    }
}
