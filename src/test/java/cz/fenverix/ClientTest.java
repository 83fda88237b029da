/*
 * Covers client-side presentation. The mod's config extension builds a NeoForge configuration
 * screen. Items with a summary add their detail lines only while Shift is held. A package's
 * tooltip title names its sender, taken from its custom data.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

/** Config screen, Shift summaries and package sender in tooltips (the card balance line: CardTest). */
class ClientTest extends HostTest {
    private List<String> tooltip(ItemStack stack) { return host.tooltip(stack, false).stream().map(Component::getString).toList(); }

    @Test
    void configScreenAndShiftSummaries() {
        // The container must expose a config screen factory; a null parent screen is enough to
        // build one.
        var factory = host.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(host.container, null));

        var wallet = new ItemStack(FenveRix.WALLET.get());
        assertTrue(tooltip(wallet).contains("Hold Shift for details"));
        assertFalse(tooltip(wallet).contains("Holds cash and post cards."));
        // 340 is the key code the tests use for Shift; it is cleared at the end so later tooltips
        // render unshifted.
        host.minecraft.heldKeys.add(340);
        assertTrue(tooltip(wallet).containsAll(List.of("Hold Shift for details", "Holds cash and post cards.", "Dye it in a crafting grid.")));
        // The mobile has no summary, so even with Shift held it must not offer the hint line.
        assertFalse(tooltip(new ItemStack(FenveRix.MOBILE.get())).contains("Hold Shift for details"), "items without a summary");
        host.minecraft.heldKeys.clear();
    }

    @Test
    void packageSenderInTheTooltip() {
        var parcel = new ItemStack(FenveRix.PACKAGE_BOX.get());
        parcel.set(DataComponents.CUSTOM_NAME, Component.literal("Parcel"));
        var data = new CompoundTag(); data.putUUID("Sender", bob.getUUID()); data.putString("SenderName", "Bob");
        parcel.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        assertEquals("Parcel from Bob", tooltip(parcel).getFirst());
        // SenderName stays but the Sender UUID is removed, and the title falls back to the plain
        // custom name, so the sender line depends on the UUID.
        data.remove("Sender");
        parcel.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        assertEquals("Parcel", tooltip(parcel).getFirst());
    }
}
