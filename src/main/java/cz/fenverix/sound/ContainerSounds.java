/*
 * Plays a sound cue on the server to one player when one of the mod's menus opens or closes,
 * choosing the cue by the menu's runtime class. Both handlers pass the chosen holder to
 * ModSounds.actor, which does the sending and drops a null holder, so a branch whose constant is
 * null plays nothing.
 */
package cz.fenverix.sound;

import cz.fenverix.menu.FriendsCardMenu;
import cz.fenverix.menu.PackageMenu;
import cz.fenverix.menu.PocketMenu;
import cz.fenverix.menu.PostBoxMenu;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.menu.TrashMenu;
import cz.fenverix.menu.VaultMenu;
import cz.fenverix.menu.WalletMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

/** Plays cues when FenveRix menus are opened or closed. */
@EventBusSubscriber(modid = "fenverix")
public final class ContainerSounds {
    @SubscribeEvent
    public static void open(PlayerContainerEvent.Open event) {
        // actor takes a ServerPlayer, so any other entity returns early.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AbstractContainerMenu menu = event.getContainer();
        // Branches are tested in order and only the first match plays; a menu matching none is
        // silent.
        if (menu instanceof PocketMenu) ModSounds.actor(player, ModSounds.KEYCHAIN_OPEN);
        else if (menu instanceof TrashMenu) ModSounds.actor(player, ModSounds.TRASH_OPEN);
        else if (menu instanceof WalletMenu) ModSounds.actor(player, ModSounds.WALLET_OPEN);
        else if (menu instanceof PackageMenu) ModSounds.actor(player, ModSounds.PACKAGE_OPEN);
        else if (menu instanceof PostBoxMenu) ModSounds.actor(player, ModSounds.POST_OPEN);
        else if (menu instanceof TerminalMenu || menu instanceof VaultMenu || menu instanceof FriendsCardMenu) ModSounds.actor(player, ModSounds.OPEN);
    }

    @SubscribeEvent
    public static void close(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AbstractContainerMenu menu = event.getContainer();
        // Closing has no branch for pocket or package menus, so those close without a cue.
        if (menu instanceof TrashMenu) ModSounds.actor(player, ModSounds.TRASH_CLOSE);
        else if (menu instanceof WalletMenu) ModSounds.actor(player, ModSounds.WALLET_CLOSE);
        else if (menu instanceof PostBoxMenu) ModSounds.actor(player, ModSounds.POST_CLOSE);
        else if (menu instanceof TerminalMenu || menu instanceof VaultMenu || menu instanceof FriendsCardMenu) ModSounds.actor(player, ModSounds.CLOSE);
    }
}
