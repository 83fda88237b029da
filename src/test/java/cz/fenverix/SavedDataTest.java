/*
 * Fills each of the mod's seven saved data types with content, writes them and reloads them from
 * the stored tags. It then checks that every value survives, including a cart row whose item
 * loaded empty. A second restart must reproduce identical files, so loading and saving are stable.
 * History migration is tested separately: legacy and oversized entries are clamped to fixed
 * limits.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.economy.ActivityData;
import cz.fenverix.economy.BankData;
import cz.fenverix.economy.TaxData;
import cz.fenverix.post.CartData;
import cz.fenverix.post.PostData;
import cz.fenverix.shop.RemoteShopData;
import cz.fenverix.shop.ShopHistory;
import cz.fenverix.shop.ShopLocks;
import java.util.HashMap;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The mod's saved data survives a save and load, and stored history entries are normalised. */
class SavedDataTest extends HostTest {
    @Test
    void everySavedDataKeepsItsContentThroughARestart() {
        var level = host.level;
        var bank = BankData.get(level);
        bank.account(alice.getUUID()).balance = 5000;
        bank.account(alice.getUUID()).setPin("1234");
        // 5000 − 1250 = 3750 cents is what Alice must still hold after the restarts.
        assertEquals("fenverix.transfer_sent", bank.transfer(alice.getUUID(), bob.getUUID(), 1250, "Bob"));
        assertEquals("fenverix.contact_saved", bank.saveContact(alice.getUUID(), bob.getUUID(), "Bobby"));
        ActivityData.get(level).choose(alice.getUUID(), "miner", 0);
        ActivityData.get(level).trade("minecraft:diamond", 5);
        TaxData.get(level).count(alice.getUUID(), 12, 0);
        TaxData.get(level).property(alice.getUUID()).debt = 3;
        ShopLocks.set(level, new BlockPos(1, 64, 1), new ShopLocks.Lock(alice.getUUID(), "Alice"));
        var record = new CompoundTag();
        record.putUUID("Owner", alice.getUUID());
        RemoteShopData.get(level).publish(UUID.randomUUID(), record);
        // Placing the post box registers it as Alice's primary box, which must also survive the
        // restarts.
        place(alice, new BlockPos(5, 64, 5), FenveRix.POST_BOX.get());
        var row = new CartData.Entry();
        row.dimension = "minecraft:overworld"; row.manager = row.storage = row.panel = BlockPos.ZERO;
        row.owner = bob.getUUID(); row.item = new ItemStack(Items.DIAMOND); row.price = 100; row.bundle = 2; row.quantity = 1;
        CartData.get(level).rows(alice.getUUID()).add(row);
        // a row whose item loaded empty (its mod removed) must not stop the carts from saving
        var gone = new CartData.Entry();
        gone.dimension = row.dimension; gone.manager = gone.storage = gone.panel = BlockPos.ZERO;
        gone.owner = bob.getUUID(); gone.item = ItemStack.EMPTY; gone.bundle = gone.quantity = 1;
        CartData.get(level).rows(alice.getUUID()).add(gone);
        // Rows are added to the list directly, so the data is marked dirty by hand to make sure it
        // is saved.
        CartData.get(level).setDirty();

        restart();
        // The files after the first restart are the reference, and seven entries are expected, one
        // per data type.
        var before = new HashMap<>(level.getDataStorage().files());
        assertEquals(7, before.size(), before.keySet().toString());
        restart();
        // A second save and load must yield equal files, so nothing drifts or grows between
        // restarts.
        assertEquals(before, level.getDataStorage().files());
        var account = BankData.get(level).account(alice.getUUID());
        assertEquals(3750, account.balance);
        assertTrue(account.verify("1234", 0));
        assertEquals("Bobby", account.contacts.get(bob.getUUID()));
        assertEquals("transfer_out", account.history.getFirst().getString("Kind"));
        // The account number lookup is rebuilt on load and still leads back to Bob.
        assertEquals(bob.getUUID(), BankData.get(level).findNumber(BankData.get(level).account(bob.getUUID()).number()));
        assertEquals("miner", ActivityData.get(level).job(alice.getUUID()).role);
        assertEquals(3, TaxData.get(level).property(alice.getUUID()).debt);
        assertNotNull(ShopLocks.find(level, new BlockPos(1, 64, 1)));
        assertNotNull(PostData.get(level).primary(host.server, alice.getUUID()));
        assertEquals(Items.DIAMOND, CartData.get(level).rows(alice.getUUID()).getFirst().item.getItem());
        // The row with the empty item is loaded back as empty rather than dropped, so it keeps its
        // place at index 1.
        assertTrue(CartData.get(level).rows(alice.getUUID()).get(1).item.isEmpty());
    }

    /** Saves everything, drops the live data, loads it back from the saved tags and saves that again. */
    private void restart() {
        var storage = host.level.getDataStorage();
        // Writes the current data, then reload discards the live objects so that the get calls
        // below read them back from the stored tags.
        storage.save();
        storage.reload();
        // Marking every loaded instance dirty makes the second save write all of them, including
        // those that did not change.
        for (var data : java.util.List.of(BankData.get(host.level), ActivityData.get(host.level), TaxData.get(host.level),
                ShopLocks.get(host.level), RemoteShopData.get(host.level), PostData.get(host.level), CartData.get(host.level)))
            data.setDirty();
        storage.save();
    }

    @Test
    void legacyAndOversizedHistoryEntriesAreNormalised() {
        var legacy = new CompoundTag();
        legacy.putString("Item", "x".repeat(300));
        legacy.putInt("Count", 0);
        legacy.putLong("Price", -5);
        // The 300-character name is cut to 256, count 0 is raised to 1 and price −5 becomes 0. The
        // entry also gets an Id and a single Goods row.
        var entry = ShopHistory.migrate(legacy);
        assertTrue(entry.hasUUID("Id"));
        var goods = entry.getList("Goods", Tag.TAG_COMPOUND);
        assertEquals(1, goods.size());
        assertEquals(256, goods.getCompound(0).getString("Name").length());
        assertEquals(1, goods.getCompound(0).getInt("Count"));
        assertEquals(0, goods.getCompound(0).getLong("Price"));

        var many = new CompoundTag();
        var rows = new ListTag();
        // The MAX_LINES + 3 rows are cut to MAX_LINES, and each count of 9000 is capped at 4096.
        for (int i = 0; i < ShopHistory.MAX_LINES + 3; i++) {
            var r = new CompoundTag();
            r.putString("Name", "row" + i);
            r.putInt("Count", 9000);
            rows.add(r);
        }
        many.put("Goods", rows);
        var trimmed = ShopHistory.migrate(many).getList("Goods", Tag.TAG_COMPOUND);
        assertEquals(ShopHistory.MAX_LINES, trimmed.size());
        assertEquals(4096, trimmed.getCompound(0).getInt("Count"));
    }
}
