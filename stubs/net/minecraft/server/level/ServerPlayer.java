// Stand-in for the host's API: a player on the server: menus by container id, messages, permissions.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;
    private boolean disconnected;

    /**
     * This stub ignores clientInformation, unlike the game, which applies it to the player.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, net.minecraft.core.BlockPos.ZERO), 0, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(new Connection(), this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }
    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    /** Closes a menu that is no longer valid, as the server does every tick. */
    @Override public void tick() {
        super.tick();
        if (!containerMenu.stillValid(this)) closeContainer();
    }

    private void nextContainerCounter() { containerCounter = containerCounter % 100 + 1; }

    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }

    /** Builds the server menu with the next container id, makes it current and tells the client, passing the extra data. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        if (extraDataWriter != null) extraDataWriter.accept(buf);
        // Unlike the game, initMenu is not called, so the new menu gets no slot sync listeners.
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        standin.Bridge.menuOpened(this, menu, buf, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    /** Closes the client's screen (as the close packet does), then the server menu. */
    @Override public void closeContainer() {
        standin.Bridge.menuClosed(this);
        doCloseContainer();
    }

    /** Server side of closing: the menu's removed, PlayerContainerEvent.Close, goes back to the inventory menu. */
    public void doCloseContainer() {
        containerMenu.removed(this);
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, containerMenu));
        containerMenu = inventoryMenu;
    }

    public void sendSystemMessage(Component message, boolean overlay) { displayClientMessage(message, overlay); }

    /** The sound packet to this player's client only (the in-process client plays it at the player). */
    @Override public void playNotifySound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        standin.Bridge.soundSent(this, sound, source, volume, pitch, getX(), getY(), getZ());
    }

    public CommandSourceStack createCommandSourceStack() {
        // The permission level is fixed at 0 here, while the game takes it from the server's
        // operator list for this profile.
        return new CommandSourceStack(this, serverLevel(), 0, getGameProfile().getName(), server, this);
    }
}
