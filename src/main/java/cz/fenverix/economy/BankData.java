/*
 * Keeps every player's bank account as saved data on the overworld under one key, so all
 * dimensions share it. Accounts are created on first lookup. Each holds a balance in cents, a
 * salted PIN hash with a failure lockout, per-card PIN bypass entries, a capped history, contacts
 * and a random account number. Mutating methods call setDirty so the storage writes the change,
 * and load and save mirror the same tag names.
 */
package cz.fenverix.economy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class BankData extends SavedData {
  public static class Account {
    public long balance;
    public String salt = UUID.randomUUID().toString(), pinHash = "";
    public int failures;
    public long lockedUntil;
    /**
     * Maps a card id to the salt that was current when the entry was made; setPin replaces the
     * salt, so older entries stop matching in autoPin.
     */
    public final Map<UUID, String> autoPins = new HashMap<>();
    /** Newest row first; contacts map a player id to the label the owner gave it. */
    public final Deque<CompoundTag> history = new ArrayDeque<>();
    public final Map<UUID, String> contacts = new HashMap<>();
    /**
     * Drawn from [1000000000, 10000000000), so it always has ten digits; load replaces it with the
     * stored number when one exists.
     */
    private String number = String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000L, 10_000_000_000L));

    public String number() {
      return number;
    }

    public boolean autoPin(UUID card) {
      return salt.equals(autoPins.get(card));
    }

    public boolean hasPin() {
      return !pinHash.isEmpty();
    }

    public void setPin(String pin) {
      salt = UUID.randomUUID().toString();
      pinHash = hash(salt, pin);
      failures = 0;
      lockedUntil = 0;
      autoPins.clear();
    }

    /**
     * Fails without counting a failure while locked or when no PIN is set, and compares the hex
     * hashes with MessageDigest.isEqual. The fifth wrong PIN in a row resets the count and locks
     * until tick + 1200, so a miss at tick 500 locks until 1700.
     */
    public boolean verify(String pin, long tick) {
      if (tick < lockedUntil || !hasPin())
        return false;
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

  /**
   * The Factory builds an empty BankData when nothing is stored yet; otherwise load reads the
   * saved tag.
   */
  public static BankData get(ServerLevel level) {
    return level.getServer().overworld().getDataStorage()
        .computeIfAbsent(new SavedData.Factory<>(BankData::new, BankData::load), "fenverix_bank");
  }

  public Account account(UUID id) {
    // Marks dirty only when a new account is created, so a first lookup alone is enough to persist
    // it.
    return accounts.computeIfAbsent(id, uuid -> {
      setDirty();
      return new Account();
    });
  }

  /**
   * Linear scan that returns the first owner whose number matches, or null.
   */
  public UUID findNumber(String number) {
    for (Map.Entry<UUID, Account> e : accounts.entrySet())
      if (e.getValue().number.equals(number))
        return e.getKey();
    return null;
  }

  /** Adds a history row to the owner's account; only the newest 80 rows are kept. */
  public void record(UUID owner, long change, String kind, String other, UUID id) {
    CompoundTag row = new CompoundTag();
    row.putUUID("Id", id);
    row.putLong("Change", change);
    row.putString("Kind", kind);
    row.putString("Other", other);
    row.putLong("Time", System.currentTimeMillis());
    Deque<CompoundTag> history = account(owner).history;
    history.addFirst(row);
    while (history.size() > 80)
      history.removeLast();
    setDirty();
  }

  public String transfer(UUID from, UUID to, long amount, String name) {
    // All checks run before any balance moves, so a rejected transfer changes nothing; results are
    // translation keys.
    if (to == null || to.equals(from) || amount <= 0)
      return "fenverix.invalid_transfer";
    Account sender = account(from), recipient = account(to);
    if (sender.balance < amount)
      return "fenverix.insufficient_balance";
    // Amounts.canAdd keeps the recipient at or below Amounts.MAX without overflowing the sum.
    if (!Amounts.canAdd(recipient.balance, amount))
      return "fenverix.balance_limit";
    sender.balance -= amount;
    recipient.balance += amount;
    // One id for both history rows links the sender's and recipient's entries; record also marks
    // the data dirty for the balance change.
    UUID id = UUID.randomUUID();
    record(from, -amount, "transfer_out", name.isBlank() ? recipient.number : name, id);
    record(to, amount, "transfer_in", sender.number, id);
    return "fenverix.transfer_sent";
  }

  /** A blank name saves the contact under its account number. */
  public String saveContact(UUID owner, UUID player, String name) {
    if (player == null || player.equals(owner))
      return "fenverix.invalid_account";
    String label = name.strip();
    // A blank label falls back to the player's number through account(player), which creates that
    // player's account if needed; other labels are cut to 32 characters.
    account(owner).contacts.put(player, label.isEmpty() ? account(player).number
        : label.substring(0, Math.min(32, label.length())));
    setDirty();
    return "fenverix.contact_saved";
  }

  /**
   * Hex SHA-256 of the salt, a colon and the PIN.
   */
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
    ListTag list = tag.getList("Accounts", Tag.TAG_COMPOUND);
    for (int i = 0; i < list.size(); i++) {
      CompoundTag entry = list.getCompound(i);
      if (!entry.hasUUID("Id"))
        continue;
      Account account = new Account();
      // Clamped into [0, MAX] so a stored balance cannot break the limits that Amounts.canAdd and
      // transfer rely on.
      account.balance = Math.clamp(entry.getLong("Balance"), 0, Amounts.MAX);
      account.salt = entry.getString("Salt");
      account.pinHash = entry.getString("PinHash");
      account.failures = entry.getInt("Failures");
      account.lockedUntil = entry.getLong("LockedUntil");
      ListTag cards = entry.getList("AutoPins", Tag.TAG_COMPOUND);
      for (int j = 0; j < cards.size(); j++) {
        CompoundTag card = cards.getCompound(j);
        if (card.hasUUID("Card"))
          account.autoPins.put(card.getUUID("Card"), card.getString("Epoch"));
      }
      // Without a stored number the account keeps the random one from its constructor.
      if (entry.contains("Number"))
        account.number = entry.getString("Number");
      ListTag contacts = entry.getList("Contacts", Tag.TAG_COMPOUND);
      for (int j = 0; j < contacts.size(); j++)
        if (contacts.getCompound(j).hasUUID("Player"))
          account.contacts.put(contacts.getCompound(j).getUUID("Player"), contacts.getCompound(j).getString("Name"));
      ListTag history = entry.getList("History", Tag.TAG_COMPOUND);
      // Rows are appended in stored order, and save writes them newest first, so the deque order
      // survives a reload.
      for (int j = 0; j < history.size(); j++)
        account.history.add(history.getCompound(j));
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
      entry.putString("Number", account.number);
      ListTag contacts = new ListTag();
      account.contacts.forEach((player, name) -> {
        CompoundTag contact = new CompoundTag();
        contact.putUUID("Player", player);
        contact.putString("Name", name);
        contacts.add(contact);
      });
      entry.put("Contacts", contacts);
      ListTag history = new ListTag();
      // Copies keep the written tag from sharing row objects with the live deque.
      account.history.forEach(row -> history.add(row.copy()));
      entry.put("History", history);
      list.add(entry);
    });
    tag.put("Accounts", list);
    return tag;
  }
}
