/*
 * Tests the buyer's side of a shop panel: paying cash, paying by card after a PIN login, refused
 * purchases that leave everything unchanged, and the panel's renderer. bobsShop builds the
 * seller's shop with CHEST wired to PANEL and priced at 5 diamonds for 2.50. The buyer then acts
 * through the panel screen or sends actions directly. Cash and balances are in cents, and each
 * test compares the chest, the buyer's inventory, both accounts and the manager's cash box or
 * history.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import cz.fenverix.block.PanelEntity;
import cz.fenverix.block.TerminalBlock;
import cz.fenverix.menu.TerminalMenu;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.Test;

/** A buyer pays at the panel, by cash or by card; the panel shows the offer. */
class PanelTest extends ShopBase {
    /**
     * Taken from the item so that the checks match the rendered display name.
     */
    static final String DIAMOND = new ItemStack(Items.DIAMOND).getHoverName().getString();

    /** Bob's shop: diamonds in the single chest sold at PANEL, 5 for 2.50 EUR. */
    void bobsShop(int diamonds) {
        build(bob);
        // Zero leaves the chest empty.
        if (diamonds > 0) box(CHEST).setItem(0, new ItemStack(Items.DIAMOND, diamonds));
        assertEquals("fenverix.connected", wrench(bob, CHEST, PANEL));
        hold(bob, ItemStack.EMPTY);
        use(bob, M);
        // "2.50" becomes 250 cents for a bundle of 5.
        assertEquals("fenverix.price_saved", price(bob, CHEST, "2.50", 5));
    }

    /**
     * Counts diamonds across the whole inventory.
     */
    int diamonds(ServerPlayer p) { return p.getInventory().countItem(Items.DIAMOND); }

    /**
     * Reads the panel block's EMPTY state property.
     */
    boolean emptyState() { return host.level.getBlockState(PANEL).getValue(TerminalBlock.EMPTY); }

    @Test
    void buyerPaysCashAtThePanelScreen() {
        bobsShop(10);
        // One 10.00 note, 1000 cents.
        alice.getInventory().add(money(1000, 1));
        use(alice, PANEL);
        host.tick(5);
        String f = frame();
        assertTrue(f.contains(DIAMOND) && f.contains("5× / 2.50 EUR") && f.contains("Stock: 10 / 1728"), f);
        assertFalse(emptyState());
        // One purchase: the buyer gets 5 diamonds and keeps 1000 − 250 = 750 cents, the chest
        // drops from 10 to 5, and the seller's account gains 250.
        assertEquals("fenverix.purchased", press("buy_cash"));
        assertEquals(5, diamonds(alice));
        assertEquals(750, cash(alice));
        assertEquals(5, count(box(CHEST)));
        assertEquals(250, account(bob).balance);
        // The second purchase empties the chest, which sets EMPTY and hides the buy button.
        assertEquals("fenverix.purchased", press("buy_cash"));
        assertEquals(0, count(box(CHEST)));
        assertTrue(emptyState());
        assertFalse(shown("buy_cash"));
        // Restocking 5 diamonds and ticking clears EMPTY and shows the button again.
        box(CHEST).setItem(4, new ItemStack(Items.DIAMOND, 5));
        host.tick(5);
        assertFalse(emptyState());
        assertTrue(shown("buy_cash"));
    }

    @Test
    void buyerPaysByCardAfterPinLogin() {
        bobsShop(20);
        // The card test also wires the manager to the ATM before paying by card.
        assertEquals("fenverix.connected", wrench(bob, M, ATM));
        host.craft(alice, new ItemStack(FenveRix.CARD.get()));
        // PIN and balance are set directly; the balance is 1000 cents.
        account(alice).setPin("1234");
        account(alice).balance = 1000;
        use(alice, PANEL);
        host.tick(5);
        insertCard();
        assertSame(FenveRix.CARD.get(), ((TerminalMenu) alice.containerMenu).cardSlot.getItem(0).getItem());
        // The card is in the slot, but the card button stays hidden until a PIN login.
        assertFalse(shown("buy_card"));
        assertEquals("fenverix.wrong_pin", login("9999"));
        assertEquals("fenverix.authenticated", login("1234"));
        assertEquals("fenverix.purchased", press("buy_card"));
        // 1000 − 250 = 750 stays on the card account, the seller gains 250, and no cash is
        // involved.
        assertEquals(750, account(alice).balance);
        assertEquals(250, account(bob).balance);
        assertEquals(5, diamonds(alice));
        assertEquals(0, cash(alice));
        // cash payout: the money goes to the cash box, not to the payee's account
        use(bob, M);
        // Switches payout to cash.
        act(bob, "payout", new CompoundTag());
        assertEquals("fenverix.purchased", press("buy_card"));
        assertEquals(500, account(alice).balance);
        assertEquals(250, account(bob).balance);
        assertEquals(250, manager().storedCash());
    }

    @Test
    void refusedPurchasesChangeNothing() {
        // Three diamonds are fewer than the bundle of 5, so the offer is unavailable.
        bobsShop(3);
        // Two 1.00 pieces, 200 cents.
        alice.getInventory().add(money(100, 2));
        use(alice, PANEL);
        assertEquals("fenverix.unavailable", act(alice, "buy", new CompoundTag()));
        box(CHEST).setItem(1, new ItemStack(Items.DIAMOND, 7));
        // Ten diamonds are now in stock, but 200 cents are less than the 250 price.
        assertEquals("fenverix.insufficient_cash", act(alice, "buy", new CompoundTag()));
        assertEquals("fenverix.login_first", act(alice, "buy_card", new CompoundTag()));
        host.craft(alice, new ItemStack(FenveRix.CARD.get()));
        account(alice).setPin("1234");
        account(alice).balance = 200;
        // Moves the card from the inventory straight into the menu's card slot.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (alice.getInventory().getItem(i).is(FenveRix.CARD.get()))
            ((TerminalMenu) alice.containerMenu).cardSlot.setItem(0, alice.getInventory().removeItemNoUpdate(i));
        assertEquals("fenverix.authenticated", act(alice, "login", tag("Pin", "1234")));
        // A balance of 200 is below the 250 price.
        assertEquals("fenverix.insufficient_balance", act(alice, "buy_card", new CompoundTag()));
        // A third coin makes 300 cents, enough, but every empty slot is then filled, so the goods
        // cannot be received.
        alice.getInventory().add(money(100, 1));
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (alice.getInventory().getItem(i).isEmpty()) alice.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        assertEquals("fenverix.no_space", act(alice, "buy", new CompoundTag()));
        // Every refusal left the stock, cash, balances, inventory and history as they were.
        assertEquals(10, count(box(CHEST)));
        assertEquals(300, cash(alice));
        assertEquals(200, account(alice).balance);
        assertEquals(0, account(bob).balance);
        assertEquals(0, diamonds(alice));
        assertTrue(manager().history.isEmpty());
    }

    @Test
    void panelRendererShowsTheOffer() {
        bobsShop(10);
        host.tick(5);
        // Renders the client level's copy of the panel entity.
        PanelEntity client = (PanelEntity) host.minecraft.level.getBlockEntity(PANEL);
        @SuppressWarnings("unchecked")
        var renderer = ((BlockEntityRendererProvider<PanelEntity>) EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS
                .get(FenveRix.PANEL_ENTITY.get())).create(new BlockEntityRendererProvider.Context());
        // The item name is cut to 122 px of width, as the renderer is expected to draw it.
        String name = host.minecraft.font.plainSubstrByWidth(DIAMOND, 122);
        // A stocked panel draws its lines with border colour 0xFF32ED72. With the chest cleared it
        // shows 0 stock, "Unavailable" and 0xFFFB3038.
        assertEquals(List.of(name, "10/1728", "5x / 2.50 EUR", "Buy"), render(renderer, client, 0xFF32ED72));
        box(CHEST).clearContent();
        host.tick(5);
        assertEquals(List.of(name, "0/1728", "5x / 2.50 EUR", "Unavailable"), render(renderer, client, 0xFFFB3038));
    }

    /** Renders one frame of the panel; checks the border colour and returns the text drawn. */
    List<String> render(BlockEntityRenderer<PanelEntity> renderer, PanelEntity panel, int border) {
        List<Integer> colors = new ArrayList<>();
        VertexConsumer buffer = new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { return this; }
            // Packs each colour call as ARGB: a = 0xFF, r = 0x32, g = 0xED, b = 0x72 gives
            // 0xFF32ED72.
            public VertexConsumer setColor(int r, int g, int b, int a) { colors.add(a << 24 | r << 16 | g << 8 | b); return this; }
        };
        // Clears the font's text log so that only this frame's text is returned.
        host.minecraft.font.worldText.clear();
        renderer.render(panel, 0, new PoseStack(), type -> buffer, 0xF000F0, 0);
        // Expects 16 colour calls, all in the border colour.
        assertEquals(16, colors.size());
        assertTrue(colors.stream().allMatch(c -> c == border), colors.toString());
        // Copies the text log so that a later clear does not change the result.
        return List.copyOf(host.minecraft.font.worldText);
    }
}
