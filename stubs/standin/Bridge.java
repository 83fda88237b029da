// Stand-in for the host's API: links the server side to the in-process client (menus, blocks, payloads).
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class Bridge {
    /** The running host; null before boot. */
    static StandInHost host;

    /** The running server, or null before boot. */
    public static net.minecraft.server.MinecraftServer server() { return host == null ? null : host.server; }

    /** The server player whose client runs in this process (the first player), or null. */
    public static ServerPlayer clientServerPlayer() { return host == null ? null : host.clientPlayer; }

    public static LocalPlayer localPlayer() { return Minecraft.getInstance() == null ? null : Minecraft.getInstance().player; }

    /** An empty buffer for one payload or menu opening. */
    public static RegistryFriendlyByteBuf newBuffer() {
        return new RegistryFriendlyByteBuf(host.server.registryAccess());
    }

    /** Called by ServerPlayer.openMenu once the server menu is the player's containerMenu: builds the client menu from the buffer and opens its screen. */
    public static void menuOpened(ServerPlayer p, AbstractContainerMenu serverMenu, RegistryFriendlyByteBuf extra, Component title) {
        LocalPlayer local = localPlayer();
        if (p != clientServerPlayer() || local == null) return;
        AbstractContainerMenu clientMenu = serverMenu.getType().create(serverMenu.containerId, local.getInventory(), extra);
        MenuScreens.open(clientMenu, title);
        serverMenu.setSynchronizer(new ClientCopy(clientMenu));
    }

    /** Called by ServerPlayer.closeContainer: the client menu and its screen close too. */
    public static void menuClosed(ServerPlayer p) {
        LocalPlayer local = localPlayer();
        if (p == clientServerPlayer() && local != null && local.containerMenu != local.inventoryMenu) local.clientSideCloseContainer();
    }

    /** What the server's slot packets do: the client's copy of a menu gets the server menu's stacks. */
    record ClientCopy(AbstractContainerMenu clientMenu) implements ContainerSynchronizer {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
            // The data array is not copied, so the client menu's data slots stay unsynced, unlike
            // the game's set-content packet.
            for (int i = 0; i < Math.min(items.size(), clientMenu.slots.size()); i++) clientMenu.getSlot(i).set(items.get(i).copy());
            clientMenu.setCarried(carried.copy());
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            if (slot < clientMenu.slots.size()) clientMenu.getSlot(slot).set(stack.copy());
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) { clientMenu.setCarried(stack.copy()); }
    }

    /** Called by ServerGamePacketListenerImpl.send: the client applies a slot packet (-2: its inventory; else its open menu). */
    public static void packetSent(ServerPlayer p, net.minecraft.network.protocol.Packet<?> packet) {
        LocalPlayer local = localPlayer();
        if (p != clientServerPlayer() || local == null || !(packet instanceof net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket set)) return;
        // Container id -1, the cursor stack, is ignored here; the game's client sets the carried
        // stack from it.
        if (set.getContainerId() == -2) local.getInventory().setItem(set.getSlot(), set.getItem().copy());
        else if (set.getContainerId() == local.containerMenu.containerId && set.getSlot() < local.containerMenu.slots.size())
            local.containerMenu.getSlot(set.getSlot()).set(set.getItem().copy());
    }

    /** What the sound packet does (ServerLevel.playSound, ServerPlayer.playNotifySound): the player's client plays the sound at that position. */
    public static void soundSent(ServerPlayer p, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch,
                                 double x, double y, double z) {
        if (p == clientServerPlayer() && Minecraft.getInstance() != null) Minecraft.getInstance().getSoundManager().play(new net.minecraft.client.resources.sounds.SimpleSoundInstance(
                sound, source, volume, pitch, x, y, z, false, 0, net.minecraft.client.resources.sounds.SoundInstance.Attenuation.LINEAR, false));
    }

    /** Called by ServerLevel when a block or block entity changes: mirrors it into the client level. */
    public static void blockChanged(ServerLevel level, BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (host == null || mc == null || mc.level == null || level != host.level) return;
        var state = level.getBlockState(pos);
        if (mc.level.getBlockState(pos) != state) mc.level.setBlock(pos, state, 3);
        BlockEntity server = level.getBlockEntity(pos), client = mc.level.getBlockEntity(pos);
        if (server != null && client != null)
            client.handleUpdateTag(server.getUpdateTag(level.registryAccess()), mc.level.registryAccess());
    }
}
