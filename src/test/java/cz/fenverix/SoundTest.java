/*
 * Exercises the mod's sound cues end to end, from the server choosing a cue for the player who
 * acted to the client deciding whether and how loud to play it. Each test marks where the client's
 * played-sound list stands by calling played(), performs actions, then compares the mod's sound
 * paths played since that mark. Client config values such as the cooldown switch, master volume,
 * per-sound gains and hum volume are changed inside tests, and the AfterEach hook puts every one
 * back to its default so no test sees another's settings.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import cz.fenverix.client.ClientAudio;
import cz.fenverix.menu.PostBoxMenu;
import cz.fenverix.shop.ShopLocks;
import cz.fenverix.sound.ModSounds;
import cz.fenverix.sound.SoundTiming;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Server cues to the acting player, open/close cues, and the client's cooldowns, timing, hum, volume and gains. */
class SoundTest extends HostTest {
    /**
     * Index into the sound manager's played list where the next played() call starts reading; it
     * only moves forward, to the list's size at each call.
     */
    private int mark;

    /** Paths of the mod's sounds the client played since the last call. */
    private List<String> played() {
        var all = host.minecraft.getSoundManager().played();
        // Takes only entries added since the mark and keeps those in the mod's namespace, so
        // vanilla sounds never show up in the comparisons. subList throws if the list ever became
        // shorter than the mark.
        var recent = all.subList(mark, all.size()).stream().map(p -> p.location()).filter(l -> l.getNamespace().equals(FenveRix.ID)).map(l -> l.getPath()).toList();
        // Advancing the mark is what lets a bare played() call discard the cues of setup steps
        // such as placing a block.
        mark = all.size();
        return recent;
    }

    private static ModConfigSpec.DoubleValue gain(String name) {
        // Looks the gain up by the last element of its config path, "gain_" plus the sound name;
        // orElseThrow fails the test for a name without such an entry, and the cast assumes the
        // entry holds a double.
        return (ModConfigSpec.DoubleValue) ClientConfig.SPEC.values().stream().filter(v -> v.getPath().getLast().equals("gain_" + name)).findFirst().orElseThrow();
    }

    @AfterEach
    void defaults() {
        ClientConfig.SPEC.values().forEach(v -> reset(v));
    }

    /**
     * A generic helper is needed because a lambda over wildcard-typed values cannot pass
     * getDefault() back to set(); binding T makes both sides the same type.
     */
    private static <T> void reset(ModConfigSpec.ConfigValue<T> v) { v.set(v.getDefault()); }

    private void phoneAction(String action, CompoundTag data) {
        // Five ticks pass before each action, then the action goes straight to the open phone
        // menu, which must be an AppMenu for the cast to hold.
        host.tick(5);
        ((cz.fenverix.menu.AppMenu) alice.containerMenu).action(alice, action, data);
    }

    @Test
    void cuesReachTheActingPlayersModdedClient() {
        // Every name ModSounds lists must have exactly one registered sound event in the
        // "fenverix" namespace, and none may be registered without being listed.
        assertEquals(ModSounds.names().size(), BuiltInRegistries.SOUND_EVENT.keySet().stream().filter(id -> id.getNamespace().equals("fenverix")).count());
        BlockPos trash = place(alice, new BlockPos(0, 64, 0), FenveRix.TRASH.get());
        played();
        use(alice, trash);
        alice.closeContainer();
        assertEquals(List.of("trash_can_opening", "trash_can_closing"), played());

        usePhone();
        var contact = new CompoundTag(); contact.putUUID("Player", UUID.randomUUID());
        phoneAction("contact_remove", contact);
        phoneAction("transfer", new CompoundTag());
        // Removing a contact with a random UUID answers with "correct", while a transfer with
        // empty data is refused with "incorrect".
        assertEquals(List.of("correct", "incorrect"), played());
        phoneAction("cancel", new CompoundTag());
        assertEquals(List.of(), played());

        // A client without the mod's channel gets no cue.
        host.setModded(alice, false);
        // With the channel off, neither the phone refusal nor the trash can's open and close
        // produce a cue.
        phoneAction("transfer", new CompoundTag());
        alice.closeContainer();
        use(alice, trash);
        assertEquals(List.of(), played());
    }

    @Test
    void resultCuesOfPostBoxWrenchKeysAndFriendsCard() {
        ClientConfig.SOUND_COOLDOWNS.set(false); // the refusals share the error cue
        give(alice, 9, new ItemStack(Items.DIAMOND, 5));
        give(alice, 10, new ItemStack(FenveRix.PACKAGE_BOX.get()));
        use(alice, postBox(alice, 0));
        press("Packing");
        clickSlot(PostBoxMenu.PLAYER, true);
        clickSlot(PostBoxMenu.PLAYER + 1, true);
        played();
        assertEquals("fenverix.post_packed", press("Pack"));
        assertEquals(List.of("post_package_insert"), played());
        alice.closeContainer();

        BlockPos bobs = place(bob, new BlockPos(5, 64, 0), FenveRix.MANAGER.get()), chest = new BlockPos(7, 64, 0);
        hold(alice, new ItemStack(FenveRix.WRENCH.get()));
        played();
        use(alice, bobs);
        // The refusal gives no sound assertion here; its "incorrect" cue is checked together with
        // the later ones at the end.
        assertEquals("fenverix.not_owner", said(alice));
        host.level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        ShopLocks.set(host.level, chest, new ShopLocks.Lock(alice.getUUID(), "Alice"));
        hold(alice, new ItemStack(FenveRix.LOCKER_KEY.get()));
        use(alice, chest);
        assertEquals("fenverix.unlocked", said(alice));
        hold(alice, new ItemStack(FenveRix.FRIENDS_POST_CARD.get()));
        host.useItem(alice, net.minecraft.world.InteractionHand.MAIN_HAND);
        assertEquals("fenverix.friend_no_box", send("friend_select", tag("Player", bob.getUUID())));
        // Both refusals map to "incorrect" and the unlock to the vault cue; the second "incorrect"
        // only survives because cooldowns were switched off above.
        assertEquals(List.of("incorrect", "vault_lock_unlock", "incorrect"), played());
    }

    @Test
    void clientCooldownsVolumeAndGains() {
        host.tick(1);
        // The client's cooldown preference reaches the server one tick after it changes, so each
        // check is preceded by a tick.
        assertTrue(SoundTiming.enabled(alice));
        ClientConfig.SOUND_COOLDOWNS.set(false);
        host.tick(1);
        assertFalse(SoundTiming.enabled(alice), "the changed preference reached the server");

        played();
        ModSounds.actor(alice, ModSounds.AUTH);
        ModSounds.actor(alice, ModSounds.AUTH);
        assertEquals(List.of("correct", "correct"), played());
        ClientConfig.SOUND_COOLDOWNS.set(true);
        ModSounds.actor(alice, ModSounds.ERROR);
        ModSounds.actor(alice, ModSounds.ERROR);
        // With cooldowns on, the second ERROR cue falls inside the first one's length and is
        // dropped.
        assertEquals(List.of("incorrect"), played(), "repeated within its length");

        ClientConfig.SOUND_VOLUME.set(0.5);
        gain("wallet_open").set(0.5);
        ModSounds.actor(alice, ModSounds.WALLET_OPEN);
        var last = host.minecraft.getSoundManager().played().getLast();
        // The volume is base times master times gain: 0.65 × 0.5 × 0.5 = 0.1625.
        assertEquals(0.65F * 0.5F * 0.5F, last.sound().getVolume(), 1e-4);
        gain("keychain_open").set(0.0);
        ModSounds.actor(alice, ModSounds.KEYCHAIN_OPEN);
        ClientConfig.SOUNDS.set(false);
        ModSounds.actor(alice, ModSounds.PACKAGE_PACK);
        // A gain of 0 silences only the keychain cue, and turning SOUNDS off silences every cue,
        // so the wallet cue is the only one left.
        assertEquals(List.of("wallet_open"), played());
    }

    @Test
    void atmProcessingTimingAndMachineHum() throws InterruptedException {
        BlockPos atm = place(alice, new BlockPos(0, 64, 0), FenveRix.ATM.get());
        ClientConfig.HUM_VOLUME.set(0.5);
        host.tick(30);
        var hum = host.minecraft.getSoundManager().active().stream().filter(s -> s.getLocation().getPath().equals("atm_block_sound_looped")).findFirst().orElseThrow();
        // The looped hum starts within 30 ticks of placing the ATM, at 0.22 × 0.5 = 0.11.
        assertEquals(0.22F * 0.5F, hum.getVolume(), 1e-4);

        // Alice sets a PIN on her card at the ATM and withdraws: the withdrawal's cue starts the processing time.
        use(alice, atm);
        var menu = (cz.fenverix.menu.TerminalMenu) alice.containerMenu;
        host.craft(alice, new ItemStack(FenveRix.CARD.get()));
        menu.cardSlot.setItem(0, alice.getMainHandItem().split(1));
        // Balances are in cents: 5000 is 50 €, and withdrawing 10 € leaves 4000.
        account(alice).balance = 5000;
        var data = new CompoundTag(); data.putString("Pin", "1234"); data.putString("Amount", "10");
        played();
        menu.action(alice, "pin", data);
        host.tick(5);
        press("withdraw");
        assertEquals("fenverix.withdrawn", press("10 €"));
        // The DEPOSIT cue, sent while processing runs, is swallowed by the shared cooldown and
        // never shows up in the played list.
        ModSounds.actor(alice, ModSounds.DEPOSIT);
        assertTrue(ClientAudio.processing(menu.containerId));
        assertEquals(List.of("correct", "atm_money_preparing"), played(), "the processing cues share one cooldown");
        // While the cues play the ATM's buttons are inactive and the server ignores another withdrawal.
        assertFalse(shown("10 €"));
        menu.action(alice, "withdraw", data);
        assertEquals(4000, account(alice).balance);
        Thread.sleep(500);
        host.tick(1);
        assertEquals(List.of(), played(), "giving waits for the preparing cue's length");
        // Together with the 500 ms already slept, this waits the preparing cue's full length plus
        // 50 ms before the giving cue may play.
        Thread.sleep(SoundTiming.millis("atm_money_preparing") - 450);
        host.tick(1);
        assertEquals(List.of("atm_money_giving"), played());
        // A deposit of 10 € or more plays the cash counting cue the server waits for, and one pressed
        // as soon as the buttons are active again goes through with the money counting cue.
        alice.getInventory().add(money(1000, 2));
        press("back");
        press("deposit");
        for (String amount : new String[] {"10", "5"}) {
            // Polls every 20 ms until the previous cue's processing time ends, so each deposit is
            // pressed as soon as the buttons work again.
            while (ClientAudio.processing(menu.containerId)) { Thread.sleep(20); host.tick(1); }
            type("amount", amount);
            press("deposit");
        }
        // 4000 plus the 10 € and 5 € deposits: 4000 + 1000 + 500 = 5500.
        assertEquals(5500, account(alice).balance);
        assertEquals(List.of("atm_cash_deposit_counting", "atm_money_deposit_counting"), played());
        alice.closeContainer();
        host.tick(1);
        assertFalse(ClientAudio.processing(menu.containerId));

        alice.setPos(atm.getX() + 20, atm.getY(), atm.getZ());
        host.tick(10);
        // Twenty blocks away, the hum is gone from the active sounds within ten ticks.
        assertFalse(host.minecraft.getSoundManager().active().contains(hum), "the hum stops when the player leaves");
    }
}
