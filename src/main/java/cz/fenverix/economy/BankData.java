package cz.fenverix.economy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class BankData extends SavedData {
  public static class Account {
    public long balance;
    public String salt = UUID.randomUUID().toString(), pinHash = "";
    public int failures;
    public long lockedUntil;
    public final Map<UUID, String> autoPins = new HashMap<>();

    /**
     * A card skips the PIN only while its stored value equals the current salt, so changing the
     * salt revokes every card.
     */
    public boolean autoPin(UUID card) {
      return salt.equals(autoPins.get(card));
    }

    public boolean hasPin() {
      return !pinHash.isEmpty();
    }

    /**
     * A new salt plus clearing autoPins invalidates all remembered cards and resets the lockout.
     */
    public void setPin(String pin) {
      salt = UUID.randomUUID().toString();
      pinHash = hash(salt, pin);
      failures = 0;
      lockedUntil = 0;
      autoPins.clear();
    }

    public boolean verify(String pin, long tick) {
      if (tick < lockedUntil || !hasPin())
        return false;
      // Constant-time comparison of the hex digests.
      boolean valid = MessageDigest.isEqual(pinHash.getBytes(StandardCharsets.UTF_8),
          hash(salt, pin).getBytes(StandardCharsets.UTF_8));
      if (valid)
        failures = 0;
      else if (++failures >= 5) {
        failures = 0;
        lockedUntil = tick + 1200;
      }
      return valid;
    }
  }

  private final Map<UUID, Account> accounts = new HashMap<>();

  public static BankData get(ServerLevel level) {
    return level.getServer().overworld().getDataStorage()
        .computeIfAbsent(new SavedData.Factory<>(BankData::new, BankData::load), "fenverix_bank");
  }

  public Account account(UUID id) {
    // Creating an account marks the data dirty so even an empty account is saved.
    return accounts.computeIfAbsent(id, uuid -> {
      setDirty();
      return new Account();
    });
  }

  private static String hash(String salt, String pin) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
          .digest((salt + ":" + pin).getBytes(StandardCharsets.UTF_8)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public static BankData load(CompoundTag tag, HolderLookup.Provider registries) {
    BankData data = new BankData();
    // Type 10 selects compound tags; entries without an Id are dropped.
    ListTag list = tag.getList("Accounts", 10);
    for (int i = 0; i < list.size(); i++) {
      CompoundTag entry = list.getCompound(i);
      if (!entry.hasUUID("Id"))
        continue;
      Account account = new Account();
      // Balances read from disk are clamped into 0..MAX so later canAdd checks hold.
      account.balance = Math.clamp(entry.getLong("Balance"), 0, Amounts.MAX);
      account.salt = entry.getString("Salt");
      account.pinHash = entry.getString("PinHash");
      account.failures = entry.getInt("Failures");
      account.lockedUntil = entry.getLong("LockedUntil");
      ListTag cards = entry.getList("AutoPins", 10);
      for (int j = 0; j < cards.size(); j++) {
        CompoundTag card = cards.getCompound(j);
        if (card.hasUUID("Card"))
          account.autoPins.put(card.getUUID("Card"), card.getString("Epoch"));
      }
      data.accounts.put(entry.getUUID("Id"), account);
    }
    return data;
  }

  @Override
  public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
    ListTag list = new ListTag();
    accounts.forEach((id, account) -> {
      CompoundTag entry = new CompoundTag();
      entry.putUUID("Id", id);
      entry.putLong("Balance", account.balance);
      entry.putString("Salt", account.salt);
      entry.putString("PinHash", account.pinHash);
      entry.putInt("Failures", account.failures);
      entry.putLong("LockedUntil", account.lockedUntil);
      ListTag cards = new ListTag();
      account.autoPins.forEach((cardId, epoch) -> {
        CompoundTag card = new CompoundTag();
        card.putUUID("Card", cardId);
        card.putString("Epoch", epoch);
        cards.add(card);
      });
      entry.put("AutoPins", cards);
      list.add(entry);
    });
    tag.put("Accounts", list);
    return tag;
  }
}
