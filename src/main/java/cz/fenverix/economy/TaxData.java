package cz.fenverix.economy;

import cz.fenverix.ServerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.fml.ModList;

/** Property tax data: claimed chunk counts, billing times and unpaid debt per owner. */
public class TaxData extends SavedData {
    /**
     * All times are in milliseconds, and all money is in cents.
     */
    public static class Property {
        /** Claimed chunks. */
        public int chunks;
        /** First seen with at least one claim: the end of grace is first claim + grace. */
        public long firstClaim;
        /** Time of the next daily bill. */
        public long nextBill;
        /** Accrued, not-yet-paid property tax in cents. */
        public long debt;
    }

    private final Map<UUID, Property> owners = new HashMap<>();

    /**
     * The data always lives in the overworld storage, so every dimension shares one tax record.
     */
    public static TaxData get(ServerLevel l) {
        return l.getServer().overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(TaxData::new, TaxData::load), "fenverix_property_tax");
    }

    public Set<UUID> owners() {
        // A copy, so callers can iterate it while count adds owners.
        return Set.copyOf(owners.keySet());
    }

    public Property property(UUID owner) {
        return owners.get(owner);
    }

    /**
     * Update claim count; new properties are created only when count > 0.
     */
    public void count(UUID owner, int chunks, long now) {
        Property p = owners.get(owner);
        if (p == null) {
            // Owners without claims are not tracked until they claim something.
            if (chunks <= 0) return;
            p = new Property();
            p.firstClaim = now;
            // The first bill falls one day after grace ends. With 3 grace days, it is due at now +
            // 4 days.
            p.nextBill = now + ServerConfig.TAX_GRACE_DAYS.get() * 86400000L + 86400000L;
            owners.put(owner, p);
        }
        if (p.chunks != chunks) {
            // A negative count is stored as 0. The property and its firstClaim are kept, so
            // reclaiming later gives no new grace.
            p.chunks = Math.max(0, chunks);
            setDirty();
        }
    }

    /** Daily tax in cents: chunks above the free amount times the rate, capped at the daily maximum. */
    public long daily(Property p) {
        // Example: 10 chunks, 4 free and a rate of 50 gives 6 * 50 = 300 cents, unless the daily
        // maximum is lower.
        return Math.min(ServerConfig.TAX_DAILY_MAX.get(),
                Math.max(0L, (long) p.chunks - ServerConfig.TAX_FREE_CHUNKS.get()) * ServerConfig.TAX_CENTS.get());
    }

    /** True if taxes are enabled and the owner has unpaid debt. */
    public boolean blocked(UUID owner) {
        Property p = owners.get(owner);
        return ServerConfig.TAXES.get() && p != null && p.debt > 0;
    }

    /**
     * Pays the owner's debt from his bank account as far as the balance allows (journal tag "tax");
     * returns the paid amount.
     */
    public long settle(ServerLevel level, UUID owner) {
        Property p = owners.get(owner);
        if (p == null || p.debt <= 0 || !ServerConfig.TAXES.get()) return 0;
        BankData bank = BankData.get(level);
        BankData.Account account = bank.account(owner);
        // Partial payment: the balance never goes below zero, and the rest stays as debt.
        long amount = Math.min(p.debt, account.balance);
        if (amount > 0) {
            account.balance -= amount;
            p.debt -= amount;
            bank.record(owner, -amount, "tax", "Property tax", UUID.randomUUID());
            setDirty();
        }
        return amount;
    }

    /** Adds the daily tax to the debt of owners whose bill is due, then settles every owner's debt. */
    public void bill(ServerLevel level, long now) {
        if (!ServerConfig.TAXES.get()) return;
        for (Map.Entry<UUID, Property> e : owners.entrySet()) {
            Property p = e.getValue();
            // nextBill is reset from now, not from the old due time. However long billing was
            // missed, each call adds at most one day's tax.
            if (p.chunks > 0 && now >= p.nextBill) {
                long due = daily(p);
                // Debt is capped at 1,000,000,000,000 cents, the same cap load applies.
                p.debt = Math.min(Amounts.MAX, p.debt + due);
                p.nextBill = now + 86400000L;
                setDirty();
            }
            // Every owner is settled, not just those billed now, so debt clears once money reaches
            // the account.
            settle(level, e.getKey());
        }
    }

    /** Tax state of one owner for the client. */
    public CompoundTag snapshot(UUID owner, long now) {
        CompoundTag t = new CompoundTag();
        // Taxes show as enabled only when claims can exist, which needs ftbchunks loaded.
        boolean active = ServerConfig.TAXES.get() && ModList.get().isLoaded("ftbchunks");
        t.putBoolean("Enabled", active);
        t.putInt("FreeChunks", ServerConfig.TAX_FREE_CHUNKS.get());
        t.putInt("Rate", ServerConfig.TAX_CENTS.get());
        t.putInt("GraceDays", ServerConfig.TAX_GRACE_DAYS.get());
        Property p = owners.get(owner);
        if (p != null) {
            t.putInt("Chunks", p.chunks);
            t.putLong("Daily", daily(p));
            t.putLong("Debt", p.debt);
            t.putLong("NextBill", p.nextBill);
            t.putLong("GraceEnd", p.firstClaim + ServerConfig.TAX_GRACE_DAYS.get() * 86400000L);
            // Blocked follows the same rule as blocked(), and is false while taxes are inactive.
            t.putBoolean("Blocked", active && p.debt > 0);
        }
        return t;
    }

    public static TaxData load(CompoundTag t, HolderLookup.Provider r) {
        TaxData d = new TaxData();
        ListTag list = t.getList("Owners", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            // Entries without an owner UUID are dropped on load.
            if (!e.hasUUID("Owner")) continue;
            Property p = new Property();
            p.chunks = Math.max(0, e.getInt("Chunks"));
            p.firstClaim = e.getLong("FirstClaim");
            p.nextBill = e.getLong("NextBill");
            // Stored debt is clamped to 0..1,000,000,000,000.
            p.debt = Math.clamp(e.getLong("Debt"), 0, Amounts.MAX);
            d.owners.put(e.getUUID("Owner"), p);
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag t, HolderLookup.Provider r) {
        ListTag list = new ListTag();
        owners.forEach((owner, p) -> {
            CompoundTag e = new CompoundTag();
            e.putUUID("Owner", owner);
            e.putInt("Chunks", p.chunks);
            e.putLong("FirstClaim", p.firstClaim);
            e.putLong("NextBill", p.nextBill);
            e.putLong("Debt", p.debt);
            list.add(e);
        });
        t.put("Owners", list);
        return t;
    }
}
