package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.block.InfoReceiverEntity;
import cz.fenverix.block.InfoSenderEntity;
import cz.fenverix.shop.RemoteShopData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** An info sender publishes its shop, a linked receiver shows it. */
class InfoTest extends ShopBase {
    Shop shop;
    BlockPos sender, receiver = new BlockPos(20, 64, 20);

    /** Alice's apple shop with cash payout, one bundle sold to Bob, a sender on its cable and a receiver far away. */
    void build() {
        // 20 apples sold 4 at a time for 2.50; after Bob's one bundle, 16 are left and earnings
        // are 2.50.
        shop = shop(alice, new BlockPos(0, 64, 0), new ItemStack(Items.APPLE, 20), "2.50", 4);
        use(alice, shop.manager());
        act(alice, "payout", new CompoundTag());
        alice.closeContainer();
        mint(bob, "10");
        use(bob, shop.panel());
        act(bob, "buy", new CompoundTag());
        bob.closeContainer();
        sender = place(alice, shop.manager().offset(1, 0, 1), FenveRix.SENDER.get());
        place(alice, receiver, FenveRix.RECEIVER.get());
    }

    /** Wrench: the selector right-clicks the sender, the linker left-clicks the receiver with the selector's wrench. */
    void link(ServerPlayer selector, ServerPlayer linker, BlockPos to) {
        hold(selector, new ItemStack(FenveRix.WRENCH.get()));
        use(selector, sender);
        // The linker gets a copy of the selector's wrench, so it carries the selector's choice of
        // sender.
        hold(linker, selector.getMainHandItem().copy());
        near(linker, to);
        host.leftClickBlock(linker, to, Direction.NORTH);
        // Both hands are emptied so later use() calls do not act with a wrench.
        hold(selector, ItemStack.EMPTY);
        hold(linker, ItemStack.EMPTY);
    }

    @Test
    void receiverShowsTheSendersShop() {
        build();
        link(alice, alice, receiver);
        assertEquals("fenverix.connected", said(alice));
        // Gives the sender time to publish before the receiver is opened.
        host.tick(40);
        use(alice, receiver); host.tick(5);
        String overview = frame();
        for (String s : new String[] {ui("earnings"), "2.50 EUR", ui("total_stock"), "16", ui("payout_cash"), ui("live"), ui("storage") + ": 1"})
            assertTrue(overview.contains(s), s + " in " + overview);
        // Read within a second of the update, so 0s or 1s.
        assertTrue(overview.matches("(?s).*Updated [01]s ago.*"), overview);
        press("offers");
        String offers = frame();
        assertTrue(offers.contains("item.minecraft.apple") && offers.contains("16 / 1728") && offers.contains("4× / 2.50 EUR"), offers);
        press("history");
        assertTrue(frame().contains("Bob · 4× item.minecraft.apple"), frame());
        // The shop's chunk unloads: the receiver shows the last record, cached, and its age.
        host.level.setChunkLoaded(sender, false);
        // 100 ticks plus the 5 from press() is about 5.25 seconds at 20 ticks per second, hence 5s
        // or 6s.
        host.tick(100);
        press("overview");
        String cached = frame();
        assertTrue(cached.contains(ui("cached")) && !cached.contains(ui("live")) && cached.matches("(?s).*Updated [56]s ago.*"), cached);
        host.level.setChunkLoaded(sender, true);
        host.tick(20);
        assertTrue(frame().contains(ui("live")));
        // The sender is removed: its channel goes, the receiver has nothing to show.
        var channel = ((InfoSenderEntity) host.level.getBlockEntity(sender)).channel;
        alice.closeContainer();
        assertTrue(host.breakBlock(alice, sender));
        assertTrue(RemoteShopData.get(host.level).read(channel, alice.getUUID()).isEmpty());
        use(alice, receiver); host.tick(5);
        assertTrue(frame().contains(ui("no_sender")));
    }

    @Test
    void anotherOwnersReceiverGetsNothing() {
        build();
        var bobs = place(bob, new BlockPos(30, 64, 30), FenveRix.RECEIVER.get());
        // Selection fails at the sender, so Bob's wrench never holds a sender.
        link(bob, bob, bobs); // Bob can't select Alice's sender
        assertTrue(bob.messages.stream().anyMatch(m -> m.getString().equals(text("fenverix.not_owner"))));
        // Refused with not_owner; the last message then asks Bob to select a storage.
        assertEquals("fenverix.select_storage", said(bob));
        link(alice, bob, bobs); // Alice's selection in Bob's hand
        assertEquals("fenverix.sender_unavailable", said(bob));
        var entity = (InfoReceiverEntity) host.level.getBlockEntity(bobs);
        assertNull(entity.channel);
        // Sets the channel directly and skips linking; the read must still be refused for Bob.
        entity.channel = ((InfoSenderEntity) host.level.getBlockEntity(sender)).channel;
        assertTrue(entity.snapshot(bob.getUUID()).isEmpty());
        link(alice, alice, receiver);
        use(alice, bobs);
        // Alice owns the sender but not this receiver, and is refused.
        assertEquals("fenverix.not_owner", said(alice));
    }
}
