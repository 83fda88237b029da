package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.TaxInfoScreen;
import cz.fenverix.economy.TaxData;
import cz.fenverix.net.ClientSession;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import journeymap.api.v2.client.event.RegistryEvent;
import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;
import me.frankv.jmi.JMI;
import me.frankv.jmi.api.event.Event;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Property tax on FTB Chunks claims (ClaimTaxCompat, TaxData), shown in the phone, TaxInfoScreen and the JourneyMap info slot. */
class TaxTest extends HostTest {
    static { ModList.PRESENT.add("ftbchunks"); ModList.PRESENT.add("jmi"); }

    /**
     * Each claim takes the next chunk x on row z = 0, so no claim repeats a chunk.
     */
    private int nextChunk;

    @AfterEach
    void restore() { ServerConfig.TAXES.set(true); }

    /** The player claims the next free chunk, as FTB Chunks does it for a claim from its map or command. */
    private ClaimResult claim(ServerPlayer p) {
        int x = nextChunk++;
        return FTBChunksAPI.api().getManager().getOrCreateData(p).claim(p.createCommandSourceStack(), new ChunkDimPos(host.level.dimension(), x, 0), false);
    }

    private TaxData tax() { return TaxData.get(host.level); }

    /** Days pass: the owner's grace is over and the bill is due; then the server ticks to its next billing round. */
    private void billingDay(ServerPlayer owner) {
        // Setting the next bill one millisecond in the past makes it due.
        tax().property(owner.getUUID()).nextBill = System.currentTimeMillis() - 1;
        // Ticks up to the next multiple of 1200; at an exact multiple it runs a full 1200 ticks.
        host.tick(1200 - host.server.getTickCount() % 1200);
    }

    @Test
    void aliceClaimsIsBilledAndSeesHerTax() {
        for (int i = 0; i < 12; i++) assertTrue(claim(alice).isSuccess());
        assertEquals(12, tax().property(alice.getUUID()).chunks);
        host.tick(20);
        assertEquals(12, ClientSession.tax.getInt("Chunks"));
        assertTrue(alice.messages.stream().anyMatch(m -> m instanceof MutableComponent c && "fenverix.tax_claim_info".equals(c.getKey())));

        account(alice).balance = 2;
        billingDay(alice);
        assertEquals(1, tax().property(alice.getUUID()).debt); // 3 chunks over the 9 free: 3 cents billed, 2 paid
        assertEquals(0, account(alice).balance);
        assertEquals("tax", account(alice).history.getFirst().getString("Kind"));

        var refused = claim(alice);
        // While a debt is open, a new claim is refused and the claim count stays at 12.
        assertEquals("fenverix.tax_claim_blocked", refused.getResultId());
        assertEquals(12, FTBChunksAPI.api().getManager().getAllClaimedChunks().size());
        account(alice).balance = 100;
        assertTrue(claim(alice).isSuccess(), "the debt is paid before the claim");
        // The one-cent debt is taken from the 100 before the claim goes through.
        assertEquals(99, account(alice).balance);

        // The phone's tax page.
        usePhone();
        press("mobile_bank");
        press("property_tax");
        // 13 chunks, 9 of them free.
        assertTrue(frame().contains(text("fenverix.tax_details", 13, 9)), frame());
        alice.closeContainer();

        // JourneyMap opens its full map: the tax button opens TaxInfoScreen, which asks for the view.
        ClientSession.tax = new net.minecraft.nbt.CompoundTag();
        var buttons = new ThemeButtonDisplay();
        JMI.getJmiEventBus().sendEvent(new Event.AddButtonDisplay(buttons));
        buttons.getButtons().getLast().press();
        assertInstanceOf(TaxInfoScreen.class, host.minecraft.screen);
        var drawn = frame();
        assertTrue(drawn.contains(text("fenverix.tax_details", 13, 9)), drawn);
        // 13 − 9 = 4 chunks over the free ones; at one cent each, as in the bill above, that is
        // 0.04 EUR a day.
        assertTrue(drawn.contains(text("fenverix.tax_daily", "0.04 EUR")), drawn);
        assertTrue(drawn.contains(text("fenverix.tax_debt", "0.00 EUR")), drawn);
        press("back");
        assertNull(host.minecraft.screen);

        // The map's info slot registry keeps the slot, whose text is the summary.
        var slots = new RegistryEvent.InfoSlotRegistryEvent();
        JMI.getJmiEventBus().sendEvent(new Event.JMInfoSlotRegistryEvent(slots));
        var slot = slots.getSlots().getFirst();
        assertEquals("fenverix", slot.modId());
        assertEquals(text("fenverix.tax_map_summary", "0.04 EUR", 13, 9, 7), slot.supplier().get().getString());
    }

    @Test
    void claimsCountForTheTeamOwner() {
        var party = FTBTeamsAPI.api().getManager().createPartyTeam(bob, "Bobs");
        party.join(alice);
        for (int i = 0; i < 10; i++) claim(alice);
        // A team member's claims are counted for the team owner, and the member gets no record.
        assertNull(tax().property(alice.getUUID()));
        assertEquals(10, tax().property(bob.getUUID()).chunks);
        var view = cz.fenverix.compat.ClaimTaxCompat.snapshot(alice);
        assertFalse(view.getBoolean("TeamOwner"));
        assertEquals(10, view.getInt("Chunks"));

        // Bob pays nothing, so Alice can't claim for the team while Bob owes.
        billingDay(bob);
        // 10 chunks, one over the free nine, leave a debt of one cent.
        assertEquals(1, tax().property(bob.getUUID()).debt);
        // A member can't claim while the team owner owes.
        assertFalse(claim(alice).isSuccess());
        // Unclaiming counts down.
        var chunk = FTBChunksAPI.api().getManager().getAllClaimedChunks().iterator().next();
        assertTrue(chunk.getTeamData().unclaim(alice.createCommandSourceStack(), chunk.getPos(), false).isSuccess());
        // Unclaiming one of the 10 chunks brings the owner's count to 9.
        assertEquals(9, tax().property(bob.getUUID()).chunks);
    }

    @Test
    void withTaxesOffNothingIsBilledAndClaimsPass() {
        for (int i = 0; i < 12; i++) claim(alice);
        tax().property(alice.getUUID()).debt = 50;
        ServerConfig.TAXES.set(false);
        account(alice).balance = 100;
        billingDay(alice);
        // With taxes off, billing leaves both the old debt and the balance untouched.
        assertEquals(50, tax().property(alice.getUUID()).debt);
        assertEquals(100, account(alice).balance);
        assertTrue(claim(alice).isSuccess());
        assertFalse(cz.fenverix.compat.ClaimTaxCompat.snapshot(alice).getBoolean("Enabled"));
    }
}
