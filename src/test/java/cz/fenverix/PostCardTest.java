package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.FriendsCardScreen;
import cz.fenverix.item.CardItem;
import cz.fenverix.post.PostData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The post card and the friends post card. */
class PostCardTest extends HostTest {
    PostData.Box primary(net.minecraft.server.level.ServerPlayer p) { return PostData.get(host.level).primary(host.server, p.getUUID()); }
    /**
     * The card keeps the address as a packed BlockPos long under "Pos".
     */
    BlockPos address(ItemStack card) { return BlockPos.of(CardItem.data(card).getLong("Pos")); }

    @Test
    void postCardBindsAddressesAndRelinks() {
        var first = postBox(alice, 0);
        var second = postBox(alice, 4);
        var card = new ItemStack(FenveRix.POST_CARD.get());
        give(alice, 0, card);
        // The card is bound to its holder, with the owner and primary address, only on a tick.
        host.tick(1);
        card = alice.getInventory().getItem(0);
        assertEquals(alice.getUUID(), CardItem.data(card).getUUID("Owner"));
        assertEquals(primary(alice).pos, address(card));
        var lines = host.tooltip(card, false).stream().map(c -> c.getString()).toList();
        // Only the first four tooltip lines are fixed here.
        assertEquals(java.util.List.of("Post Card", "Owner: Alice", primary(alice).pos.toShortString(), "minecraft:overworld"), lines.subList(0, 4));

        // Clicking an own box makes it primary and addresses the card to it.
        var other = first.equals(primary(alice).pos) ? second : first;
        near(alice, other);
        host.rightClickBlock(alice, other, Direction.NORTH);
        assertEquals("fenverix.post_linked", said(alice));
        assertEquals(other, primary(alice).pos);
        assertEquals(other, address(alice.getInventory().getItem(0)));
        assertSame(alice.inventoryMenu, alice.containerMenu); // the card's click did not open the box

        // Using the card re-links it to the primary box after that one is gone.
        assertTrue(host.breakBlock(alice, other));
        host.useItem(alice, InteractionHand.MAIN_HAND);
        assertEquals("fenverix.post_linked", said(alice));
        // With the clicked box gone, the primary falls back to the remaining box.
        assertEquals(first.equals(other) ? second : first, address(alice.getInventory().getItem(0)));
    }

    @Test
    void postCardRefusals() {
        var hers = postBox(alice, 0);
        var his = postBox(bob, 4);
        var card = new ItemStack(FenveRix.POST_CARD.get());
        give(alice, 0, card);
        // Binds the card to Alice before it is handed to Bob.
        host.tick(1);
        // Bob holds Alice's card: use and a click on his own box are refused and the address stays.
        give(alice, 0, ItemStack.EMPTY);
        give(bob, 0, card);
        host.useItem(bob, InteractionHand.MAIN_HAND);
        assertEquals("fenverix.not_owner", said(bob));
        near(bob, his);
        host.rightClickBlock(bob, his, Direction.NORTH);
        assertEquals("fenverix.not_owner", said(bob));
        // The refused click leaves the card still addressed to Alice's box.
        assertEquals(hers, address(bob.getInventory().getItem(0)));
        // Alice's own card on Bob's box is refused; a card of a player without a box is unavailable.
        give(alice, 0, bob.getInventory().getItem(0));
        use(alice, his);
        assertEquals("fenverix.not_owner", said(alice));
        assertTrue(host.breakBlock(alice, hers));
        host.useItem(alice, InteractionHand.MAIN_HAND);
        assertEquals("fenverix.post_unavailable", said(alice));
    }

    @Test
    void friendsCardPicksAPlayerWithABox() {
        postBox(alice, 0);
        give(alice, 0, new ItemStack(FenveRix.FRIENDS_POST_CARD.get()));
        host.useItem(alice, InteractionHand.MAIN_HAND);
        assertInstanceOf(FriendsCardScreen.class, host.minecraft.screen);
        // Gives the player list time to reach the screen.
        host.tick(10);
        var shown = frame();
        assertTrue(shown.contains("[ ] Alice") && shown.contains("[ ] Bob") && shown.contains(text("fenverix.ui.no_postbox")), shown);
        assertFalse(shown("[ ] Bob")); // Bob has no post box: his row can't be pressed
        send("friend_select", tag("Player", bob.getUUID())); // what a forged click would do
        assertTrue(frame().contains(text("fenverix.friend_no_box")));
        // The refused select leaves no recipient on the card.
        assertFalse(CardItem.data(alice.getInventory().getItem(0)).hasUUID("Recipient"));

        var his = postBox(bob, 4);
        // Lets the list refresh now that Bob has a box.
        host.tick(10);
        click(widget(net.minecraft.client.gui.components.Button.class, "[ ] Bob"));
        // The client's copy of the card shows the recipient at once, before any tick.
        assertEquals(bob.getUUID(), CardItem.data(host.minecraft.player.getInventory().getItem(0)).getUUID("Recipient"));
        host.tick(10);
        shown = frame();
        assertTrue(shown.contains("[x] Bob") && shown.contains("Bob · " + his.toShortString()), shown);
        press("Done");
        assertNull(host.minecraft.screen);
        var lines = host.tooltip(alice.getInventory().getItem(0), false).stream().map(c -> c.getString()).toList();
        assertTrue(lines.contains("Recipient: Bob"), lines.toString());

        // Another player's friends card is refused.
        give(bob, 0, alice.getInventory().getItem(0));
        host.useItem(bob, InteractionHand.MAIN_HAND);
        assertEquals("fenverix.not_owner", said(bob));
        assertSame(bob.inventoryMenu, bob.containerMenu);
    }
}
