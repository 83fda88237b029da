/*
 * Checks the payment card's binding and balance display. A card crafted or carried by a player
 * gets that player as owner and opens a bank account for them, and later holders never rebind it.
 * Account existence is read back from the saved bank data. Tooltips render on Alice's client, so
 * she sees the balance only on her own card and only while it is pushed to her.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.economy.BankData;
import cz.fenverix.item.CardItem;
import cz.fenverix.net.ClientSession;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The payment card binds to its crafter or holder; owner and own balance in the tooltip. */
class CardTest extends HostTest {
    /**
     * Saves the bank data into a fresh tag and scans its Accounts list for an entry whose Id
     * equals the player; returns true on the first match and false for an empty list.
     */
    boolean hasAccount(UUID player) {
        var list = BankData.get(host.level).save(new CompoundTag(), host.server.registryAccess()).getList("Accounts", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) if (list.getCompound(i).getUUID("Id").equals(player)) return true;
        return false;
    }

    List<String> tooltip(ItemStack stack) { return host.tooltip(stack, false).stream().map(Component::getString).toList(); }

    @Test
    void craftedCardBindsToTheCrafterOnce() {
        // Bob has no account before crafting, so the later check proves that crafting opened one.
        assertFalse(hasAccount(bob.getUUID()));
        host.craft(bob, new ItemStack(FenveRix.CARD.get()));
        ItemStack card = bob.getInventory().getItem(0);
        CompoundTag tag = CardItem.data(card);
        assertEquals(bob.getUUID(), tag.getUUID("Owner"));
        assertEquals("Bob", tag.getString("OwnerName"));
        assertTrue(tag.hasUUID("CardId"));
        assertTrue(hasAccount(bob.getUUID()));
        // Alice carrying Bob's card does not rebind it
        alice.getInventory().setItem(3, card);
        bob.getInventory().setItem(0, ItemStack.EMPTY);
        // Five ticks give the server time to rebind the carried card if it would; the tag must
        // stay Bob's.
        host.tick(5);
        assertEquals(tag, CardItem.data(alice.getInventory().getItem(3)));
        // Tooltips render on Alice's client, so Bob's card shows its owner but keeps his balance
        // hidden.
        assertTrue(tooltip(card).contains("Owner: Bob"));
        assertTrue(tooltip(card).contains("Balance hidden"));
    }

    @Test
    void carriedCardBindsAndShowsTheOwnBalance() {
        ItemStack card = new ItemStack(FenveRix.CARD.get());
        alice.getInventory().setItem(7, card);
        host.tick(1);
        assertTrue(CardItem.owned(card, alice.getUUID()));
        assertTrue(hasAccount(alice.getUUID()));
        // The balance is in cents: 4200 shows as 42.00 EUR once the ticks push it to the client.
        account(alice).balance = 4200;
        host.tick(5);
        assertTrue(tooltip(card).contains("Balance: 42.00 EUR"), tooltip(card).toString());
        assertTrue(tooltip(card).contains("Owner: Alice"));
        account(alice).balance = 5000;
        host.tick(5);
        assertEquals(5000L, ClientSession.balance);
        // no longer carried: changes are not pushed
        alice.getInventory().setItem(7, ItemStack.EMPTY);
        // If pushes continued, 7 cents would reach the session; it must stay at 5000.
        account(alice).balance = 7;
        host.tick(5);
        assertEquals(5000L, ClientSession.balance);
    }

    @Test
    void noPushToAClientWithoutTheMod() {
        // With the mod missing on Alice's client, the card still binds on the server, but no
        // balance arrives: the session stays null and the tooltip waits.
        host.setModded(alice, false);
        alice.getInventory().setItem(0, new ItemStack(FenveRix.CARD.get()));
        account(alice).balance = 100;
        host.tick(10);
        assertTrue(CardItem.owned(alice.getInventory().getItem(0), alice.getUUID()));
        assertNull(ClientSession.balance);
        assertTrue(tooltip(alice.getInventory().getItem(0)).contains("Balance syncing..."));
    }
}
