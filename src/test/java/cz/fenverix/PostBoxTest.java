/*
 * Tests the post box with Alice on the client and Bob driven directly through his server menu. It
 * covers registering a primary inbox per player, packing goods into sealed package boxes, and
 * sending them to the recipient chosen on a friends card. It also covers refusals, breaking the
 * box and the arrival notice. Alice's steps go through the screen by pressing labels and clicking
 * menu slots, while Bob's helpers call the menu's action and click methods with the tags his
 * client would send. PostBoxMenu.PLAYER is the menu slot of inventory slot 9, and END - 9 is the
 * slot of hotbar slot 0.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.FriendsCardScreen;
import cz.fenverix.client.PostBoxScreen;
import cz.fenverix.item.PackageBoxItem;
import cz.fenverix.menu.FriendsCardMenu;
import cz.fenverix.menu.PostBoxMenu;
import cz.fenverix.post.PostData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** Post box — inbox registration, packing, sending to a friend, the mail notice, breaking. */
class PostBoxTest extends HostTest {
    /**
     * Holds the location of each sound the client tries to play, collected by the static event
     * listener. It is shared by all tests in the class and is not cleared between them.
     */
    static final List<ResourceLocation> sounds = new ArrayList<>();
    /**
     * Holds the delivery sound that the mail notice test looks for in sounds.
     */
    static final ResourceLocation MAIL = ResourceLocation.fromNamespaceAndPath(FenveRix.ID, "package_box_delivery");
    static { NeoForge.EVENT_BUS.addListener(PlaySoundEvent.class, e -> sounds.add(e.getSound().getLocation())); }

    PostData post() { return PostData.get(host.level); }
    /**
     * Returns the player's primary box, the one their mail is delivered into; it is null once the
     * player has no box.
     */
    PostData.Box inbox(ServerPlayer p) { return post().primary(host.server, p.getUUID()); }
    PostBoxMenu menu() { return (PostBoxMenu) alice.containerMenu; }

    /**
     * Packs a single stack and returns the first resulting package box, a ready-made parcel for
     * filling inboxes and inventories.
     */
    static ItemStack parcel(ItemStack goods) { return PackageBoxItem.pack(List.of(goods)).getFirst(); }

    /** Alice chooses Bob on a friends card in her hotbar slot 0 through the friends card screen. */
    void cardForBob() {
        give(alice, 0, new ItemStack(FenveRix.FRIENDS_POST_CARD.get()));
        host.useItem(alice, InteractionHand.MAIN_HAND);
        assertInstanceOf(FriendsCardScreen.class, host.minecraft.screen);
        host.tick(10);
        // The '[ ] Bob' label is Bob's row while he is not yet chosen. Pressing it chooses him,
        // and Done closes the card screen.
        press("[ ] Bob");
        press("Done");
    }

    /** Alice opens her box, packs 5 diamonds into a package box and puts her friends card into the card row. */
    void packAndLoadCard(BlockPos pos) {
        give(alice, 9, new ItemStack(Items.DIAMOND, 5));
        give(alice, 10, new ItemStack(FenveRix.PACKAGE_BOX.get()));
        use(alice, pos);
        assertInstanceOf(PostBoxScreen.class, host.minecraft.screen);
        press("Packing");
        // Inventory slots 9 and 10 sit at menu slots PLAYER and PLAYER + 1. These shift-clicks
        // move the diamonds into the goods grid and the empty package box into its slot before
        // Pack seals them.
        clickSlot(PostBoxMenu.PLAYER, true);
        clickSlot(PostBoxMenu.PLAYER + 1, true);
        press("Pack");
        press("Sending");
        clickSlot(PostBoxMenu.END - 9, true); // the card in hotbar slot 0
        host.tick(5);
    }

    /** Bob (no client) packs apples and sends them to Alice through his menu, as his packets would. */
    void bobSendsApples(BlockPos his) {
        give(bob, 9, new ItemStack(Items.APPLE, 3));
        give(bob, 10, new ItemStack(FenveRix.PACKAGE_BOX.get()));
        use(bob, his);
        // Sections 1 and 2 are the packing and sending sections that Alice reaches through the
        // Packing and Sending buttons.
        act(bob, "post_section", "Section", 1);
        click(bob, PostBoxMenu.PLAYER, ClickType.QUICK_MOVE);
        click(bob, PostBoxMenu.PLAYER + 1, ClickType.QUICK_MOVE);
        act(bob, "post_pack", null, 0);
        act(bob, "post_section", "Section", 2);
        click(bob, PostBoxMenu.END - 9, ClickType.QUICK_MOVE);
        var menu = (PostBoxMenu) bob.containerMenu;
        // act fills Player with Alice's UUID. post_send echoes the token that the menu's snapshot
        // shows after post_prepare, as a client confirming the dialog would.
        act(bob, "post_prepare", "Player", 0);
        act(bob, "post_send", "Token", 0);
        assertEquals("fenverix.post_friend_sent", menu.snapshot(bob).getString("Message"));
        bob.closeContainer();
    }

    /** Bob (no client) clicks a slot of his open menu, as the server's click handler does. */
    void click(ServerPlayer player, int index, ClickType type) {
        player.containerMenu.clicked(index, 0, type, player);
        // Broadcasting pushes the changed slots at once, as the server does after a real click.
        player.containerMenu.broadcastChanges();
    }

    void act(ServerPlayer p, String action, String key, int value) {
        // Five ticks pass before every action, so consecutive actions never arrive within the same
        // tick.
        host.tick(5);
        var menu = (PostBoxMenu) p.containerMenu;
        var data = new CompoundTag();
        // The key chooses the payload: Player always carries Alice's UUID, Token the current
        // snapshot's token, and any other key the int value. A null key sends an empty tag.
        if ("Player".equals(key)) data.putUUID(key, alice.getUUID());
        else if ("Token".equals(key)) data.putUUID(key, menu.snapshot(p).getUUID("Token"));
        else if (key != null) data.putInt(key, value);
        menu.action(p, action, data);
    }

    @Test
    void aliceSendsAParcelToBob() {
        var mine = postBox(alice, 0);
        postBox(bob, 4);
        // Alice's only box becomes her primary inbox.
        assertEquals(mine, inbox(alice).pos);
        cardForBob();
        packAndLoadCard(mine);
        var parcel = menu().getSlot(PostBoxMenu.OUT).getItem();
        // The parcel holds the five diamonds as one stack, is sealed and is named after its
        // sender.
        assertEquals(5, PackageBoxItem.contents(parcel).get(0).getCount());
        assertTrue(PackageBoxItem.sealed(parcel));
        assertEquals("Package Box from Alice", parcel.getHoverName().getString());

        // Pressing Bob opens a confirmation that names him and shows a package count of 1.
        press("Bob");
        var shown = frame();
        assertTrue(shown.contains("Bob") && shown.contains(text("fenverix.ui.package_count", 1)), shown);
        press("Yes");
        assertTrue(frame().contains(text("fenverix.post_friend_sent")));
        assertTrue(menu().getSlot(PostBoxMenu.OUT).getItem().isEmpty());
        // The identical stack, down to its contents, lands in slot 0 of Bob's inbox.
        assertTrue(ItemStack.matches(parcel, inbox(bob).items.get(0)));
    }

    @Test
    void onlyTheOwnerOpensAndBreakingDropsEverything() {
        var mine = postBox(alice, 0);
        // Bob is told the box is owned, gets no menu and cannot break it.
        use(bob, mine);
        assertEquals("fenverix.owned", ((net.minecraft.network.chat.MutableComponent) bob.messages.getFirst()).getKey());
        assertSame(bob.inventoryMenu, bob.containerMenu);
        assertFalse(host.breakBlock(bob, mine));

        // The inbox slots are filled directly, leaving slot 0 with apples and slot 3 with seven
        // coal.
        inbox(alice).items.set(0, parcel(new ItemStack(Items.APPLE)));
        inbox(alice).items.set(3, parcel(new ItemStack(Items.COAL, 7)));
        give(alice, 9, new ItemStack(Items.BREAD, 4));
        use(alice, mine);
        clickSlot(0, true); // Alice takes a received parcel out of the inbox
        // Shift-clicking moves the parcel to inventory slot 8, the last hotbar slot, and empties
        // inbox slot 0.
        assertTrue(PackageBoxItem.contents(alice.getInventory().getItem(8)).get(0).is(Items.APPLE));
        assertTrue(inbox(alice).items.get(0).isEmpty());
        press("Packing");
        // The bread from inventory slot 9 moves into the packing grid before the box is closed.
        clickSlot(PostBoxMenu.PLAYER, true);
        alice.closeContainer();
        assertTrue(host.breakBlock(alice, mine));
        var dropped = host.level.getEntitiesOfClass(ItemEntity.class, new AABB(mine).inflate(2)).stream().map(ItemEntity::getItem).toList();
        // Drops are searched within two blocks of the box. Both the four bread and the coal parcel
        // left in the inbox must be found, and the owner has no primary inbox afterwards.
        assertTrue(dropped.stream().anyMatch(s -> s.is(Items.BREAD) && s.getCount() == 4), dropped.toString());
        assertTrue(dropped.stream().anyMatch(s -> PackageBoxItem.contents(s).get(0).is(Items.COAL)), dropped.toString());
        assertNull(inbox(alice));
    }

    @Test
    void packingRefusals() {
        var mine = postBox(alice, 0);
        // The parcels fill inventory slots 18 to 26, which are menu slots PLAYER + 9 to PLAYER +
        // 17.
        for (int i = 0; i < 9; i++) give(alice, 18 + i, parcel(new ItemStack(Items.COAL)));
        give(alice, 9, new ItemStack(Items.DIAMOND));
        use(alice, mine);
        press("Packing");
        // With no empty package box in place, Pack answers post_empty_box.
        assertEquals("fenverix.post_empty_box", press("Pack"));
        // A filled parcel goes neither into the goods grid nor into the empty-box slot.
        clickSlot(PostBoxMenu.PLAYER + 9, true);
        // The parcel is picked up, the pack grid is clicked and the parcel is put back, which
        // still leaves it in slot 18 and both box slots empty.
        clickSlot(PostBoxMenu.PLAYER + 9, false);
        clickSlot(PostBoxMenu.PACK, false);
        clickSlot(PostBoxMenu.PLAYER + 9, false);
        assertTrue(PackageBoxItem.filled(alice.getInventory().getItem(18)));
        assertTrue(menu().getSlot(PostBoxMenu.PACK).getItem().isEmpty() && menu().getSlot(PostBoxMenu.EMPTY_BOX).getItem().isEmpty());

        give(alice, 10, new ItemStack(FenveRix.PACKAGE_BOX.get()));
        // The empty box from slot 10 fills the box slot. With no goods, Pack now answers
        // post_no_goods.
        clickSlot(PostBoxMenu.PLAYER + 1, true);
        assertEquals("fenverix.post_no_goods", press("Pack"));
        // Outgoing full: nine parcels wait in the sending section.
        press("Sending");
        // Nine shift-clicks fill the sending section with the nine parcels.
        for (int i = 0; i < 9; i++) clickSlot(PostBoxMenu.PLAYER + 9 + i, true);
        press("Packing");
        clickSlot(PostBoxMenu.PLAYER, true);
        // With outgoing full, Pack refuses and leaves both the diamond and the empty box in place,
        // so nothing is consumed.
        assertEquals("fenverix.post_out_full", press("Pack"));
        assertTrue(menu().getSlot(PostBoxMenu.PACK).getItem().is(Items.DIAMOND));
        assertFalse(menu().getSlot(PostBoxMenu.EMPTY_BOX).getItem().isEmpty());
    }

    @Test
    void sendingIsCancelledByAChangedRecipientOrAFullInbox() {
        var mine = postBox(alice, 0);
        var his = postBox(bob, 4);
        cardForBob();
        packAndLoadCard(mine);
        press("Bob");
        // Breaking Bob's box while the dialog is open and placing a new one moves his primary
        // inbox. Confirming then reports post_order_changed, and the parcel stays in OUT.
        assertTrue(host.breakBlock(bob, his)); // Bob's mail now goes to another box
        postBox(bob, 8);
        assertEquals("fenverix.post_order_changed", press("Yes"));
        assertFalse(menu().getSlot(PostBoxMenu.OUT).getItem().isEmpty());

        // Filling all PostData.SIZE slots of Bob's new inbox makes the next confirm fail with
        // post_full. The parcel is kept and the dialog is closed.
        for (int i = 0; i < PostData.SIZE; i++) inbox(bob).items.set(i, parcel(new ItemStack(Items.COAL)));
        press("Bob");
        assertEquals("fenverix.post_full", press("Yes"));
        assertFalse(menu().getSlot(PostBoxMenu.OUT).getItem().isEmpty());
        assertFalse(frame().contains(text("fenverix.ui.send_order"))); // the dialog is gone
    }

    @Test
    void aliceGetsTheMailNoticeAsPopupOrChat() {
        postBox(alice, 0);
        var his = postBox(bob, 4);
        host.minecraft.getSoundManager().reload();
        give(bob, 0, new ItemStack(FenveRix.FRIENDS_POST_CARD.get()));
        // Bob opens his friends card and picks Alice through the card menu's action, as his client
        // would.
        host.useItem(bob, InteractionHand.MAIN_HAND);
        ((FriendsCardMenu) bob.containerMenu).action(bob, "friend_select", tag("Player", alice.getUUID()));
        bob.closeContainer();

        host.setModded(alice, false); // without the mod's channel the notice waits
        bobSendsApples(his);
        assertTrue(PackageBoxItem.contents(inbox(alice).items.get(0)).get(0).is(Items.APPLE));
        // The apples reach her inbox at once, but the notice is only counted as pending and no
        // popup is shown.
        assertEquals(1, post().pending(alice.getUUID()));
        assertFalse(frame().contains(text("fenverix.mail.arrived")));
        // Once she is modded again, a few ticks deliver the pending notice. The count drops to 0,
        // the popup shows one waiting parcel and the delivery sound is played.
        host.setModded(alice, true);
        host.tick(5);
        assertEquals(0, post().pending(alice.getUUID()));
        var shown = frame();
        assertTrue(shown.contains(text("fenverix.mail.arrived")) && shown.contains(text("fenverix.mail.waiting", 1)), shown);
        assertTrue(sounds.contains(MAIL), sounds.toString());

        // In CHAT mode the same notice arrives as the last chat message instead of a popup.
        ClientConfig.NOTIFICATIONS.set(ClientConfig.NotificationMode.CHAT);
        try {
            bobSendsApples(his);
            host.tick(1);
            assertEquals(text("fenverix.mail.arrived"), host.minecraft.player.messages.getLast().getString());
        } finally {
            // The shared config is reset in finally, so a failing assertion cannot leave later
            // tests in chat mode.
            ClientConfig.NOTIFICATIONS.set(ClientConfig.NotificationMode.SCREEN);
        }
    }
}
