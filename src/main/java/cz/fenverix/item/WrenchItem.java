/*
 * A single-stack wrench that links blocks in two steps. A first click selects a source and saves
 * it in the wrench's custom data, and connect then uses that saved tag to pair a second block. A
 * source is an info sender whose channel a receiver will follow, a manager to be paired with a
 * personal ATM, or a storage on a cable network whose offer is shown on a panel. Each step checks
 * ownership and network membership and reports the result through tell, and a completed link
 * clears the selection.
 */
package cz.fenverix.item;

import cz.fenverix.block.InfoReceiverEntity;
import cz.fenverix.block.InfoSenderEntity;
import cz.fenverix.block.ManagerEntity;
import cz.fenverix.block.PanelEntity;
import cz.fenverix.block.PersonalAtmEntity;
import cz.fenverix.shop.CableNetwork;
import cz.fenverix.shop.Offer;
import cz.fenverix.shop.RemoteShopData;
import cz.fenverix.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;

public class WrenchItem extends Item {
    public WrenchItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // Clicks on a block go straight to useOn, so the wrench selects before the clicked block's
        // own interaction runs.
        return useOn(context);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // All selection work happens on the server; on the client, or with no player, the click
        // still returns SUCCESS without touching the stack.
        if (context.getLevel() instanceof ServerLevel serverLevel && context.getPlayer() != null) {
            Player player = context.getPlayer();
            ItemStack stack = context.getItemInHand();
            // Sneaking clears any saved selection, whatever block is clicked.
            if (player.isShiftKeyDown()) {
                stack.remove(DataComponents.CUSTOM_DATA);
                tell(player, "fenverix.selection_cleared");
                return InteractionResult.SUCCESS;
            }
            if (serverLevel.getBlockEntity(context.getClickedPos()) instanceof InfoSenderEntity sender) {
                if (!sender.isOwner(player)) {
                    tell(player, "fenverix.not_owner");
                    return InteractionResult.SUCCESS;
                }
                // The sender publishes before its channel is saved; connect later looks that
                // channel up in RemoteShopData and compares the stored sender position and
                // dimension with this tag.
                sender.publish();
                CompoundTag tag = new CompoundTag();
                tag.putUUID("InfoSender", sender.channel);
                tag.putLong("SenderPos", sender.getBlockPos().asLong());
                tag.putString("Dimension", serverLevel.dimension().location().toString());
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                tell(player, "fenverix.select_receiver");
                return InteractionResult.SUCCESS;
            }
            if (serverLevel.getBlockEntity(context.getClickedPos()) instanceof ManagerEntity source) {
                if (!source.isOwner(player)) {
                    tell(player, "fenverix.not_owner");
                    return InteractionResult.SUCCESS;
                }
                CompoundTag tag = new CompoundTag();
                tag.putLong("Manager", source.getBlockPos().asLong());
                // The PersonalATM flag is what connect tests to take the ATM branch, and the
                // dimension lets it refuse an ATM in another level.
                tag.putBoolean("PersonalATM", true);
                tag.putString("Dimension", serverLevel.dimension().location().toString());
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                tell(player, "fenverix.select_personal_atm");
                return InteractionResult.SUCCESS;
            }
            // Any other block is treated as a storage and reduced to its canonical position, so
            // the key saved here matches the one connect computes and the keys in manager.offers.
            BlockPos storage = CableNetwork.canonical(serverLevel, context.getClickedPos());
            if (CableNetwork.inventory(serverLevel, storage) == null) {
                tell(player, "fenverix.select_storage");
                return InteractionResult.SUCCESS;
            }
            CableNetwork network = CableNetwork.scan(serverLevel, storage);
            ManagerEntity manager = network.singleManager();
            // A null manager, or a storage that is not in the scanned network, is reported as
            // no_network.
            if (manager == null || !network.storages().contains(storage)) {
                tell(player, "fenverix.no_network");
                return InteractionResult.SUCCESS;
            }
            if (!manager.isOwner(player)) {
                tell(player, "fenverix.not_owner");
                return InteractionResult.SUCCESS;
            }
            // Offers are refreshed before the lookup, and a storage that still has no offer after
            // the refresh is reported as offer_limit.
            manager.refresh();
            if (!manager.offers.containsKey(storage)) {
                tell(player, "fenverix.offer_limit");
                return InteractionResult.SUCCESS;
            }
            CompoundTag tag = new CompoundTag();
            tag.putLong("Storage", storage.asLong());
            tag.putLong("Manager", manager.getBlockPos().asLong());
            tag.putString("Dimension", serverLevel.dimension().location().toString());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            tell(player, "fenverix.selected");
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Second step of a link, applying the selection saved by useOn to the block at pos. The saved
     * tag picks the branch: an InfoSender UUID first, then the PersonalATM flag in the same
     * dimension, then a Storage in the same dimension, and anything else asks for a storage. Each
     * failure returns after a message and keeps the selection, and each success clears it.
     */
    public static void connect(ServerLevel level, BlockPos pos, Player player, ItemStack stack) {
        CompoundTag tag = CardItem.data(stack);
        if (tag.hasUUID("InfoSender")) {
            if (!(level.getBlockEntity(pos) instanceof InfoReceiverEntity receiver)) {
                tell(player, "fenverix.select_receiver");
                return;
            }
            if (!receiver.isOwner(player)) {
                tell(player, "fenverix.not_owner");
                return;
            }
            // The sender's record is read for this player, and an empty record or one whose sender
            // position or dimension differs from the selection is reported as sender_unavailable.
            CompoundTag stored = RemoteShopData.get(level).read(tag.getUUID("InfoSender"), player.getUUID());
            if (stored.isEmpty() || stored.getLong("Sender") != tag.getLong("SenderPos")
                    || !stored.getString("Dimension").equals(tag.getString("Dimension"))) {
                tell(player, "fenverix.sender_unavailable");
                return;
            }
            receiver.channel = tag.getUUID("InfoSender");
            receiver.senderPos = BlockPos.of(tag.getLong("SenderPos"));
            receiver.senderDimension = tag.getString("Dimension");
            receiver.setChanged();
            stack.remove(DataComponents.CUSTOM_DATA);
            tell(player, "fenverix.connected");
            return;
        }
        if (tag.getBoolean("PersonalATM") && tag.getString("Dimension").equals(level.dimension().location().toString())) {
            if (!(level.getBlockEntity(pos) instanceof PersonalAtmEntity atm)) {
                tell(player, "fenverix.select_personal_atm");
                return;
            }
            // The manager is found by scanning the network from the ATM, so the ATM must be on the
            // selected manager's network.
            ManagerEntity manager = CableNetwork.scan(level, pos).singleManager();
            if (manager == null || !manager.getBlockPos().equals(BlockPos.of(tag.getLong("Manager")))) {
                tell(player, "fenverix.no_network");
                return;
            }
            if (!atm.isOwner(player) || !manager.isOwner(player)) {
                tell(player, "fenverix.not_owner");
                return;
            }
            // Before pairing, any other manager this ATM pointed at and any other ATM this manager
            // pointed at are unlinked, keeping the pairing one-to-one on both sides.
            if (atm.manager != null && !atm.manager.equals(manager.getBlockPos())
                    && level.getBlockEntity(atm.manager) instanceof ManagerEntity previous) {
                previous.personalAtm = null;
                previous.setChanged();
            }
            if (manager.personalAtm != null && !manager.personalAtm.equals(pos)
                    && level.getBlockEntity(manager.personalAtm) instanceof PersonalAtmEntity previous) {
                previous.manager = null;
                previous.setChanged();
            }
            atm.manager = manager.getBlockPos();
            manager.personalAtm = pos.immutable();
            atm.setChanged();
            manager.setChanged();
            stack.remove(DataComponents.CUSTOM_DATA);
            tell(player, "fenverix.connected");
            return;
        }
        if (!tag.contains("Storage") || !tag.getString("Dimension").equals(level.dimension().location().toString())) {
            tell(player, "fenverix.select_storage");
            return;
        }
        if (!(level.getBlockEntity(pos) instanceof PanelEntity panel)) {
            tell(player, "fenverix.select_panel");
            return;
        }
        // The network is scanned from the panel and the saved storage is made canonical again, so
        // the panel must share a network with both the saved manager and the saved storage.
        CableNetwork network = CableNetwork.scan(level, pos);
        ManagerEntity manager = network.singleManager();
        BlockPos storage = CableNetwork.canonical(level, BlockPos.of(tag.getLong("Storage")));
        if (manager == null || !manager.getBlockPos().equals(BlockPos.of(tag.getLong("Manager"))) || !network.storages().contains(storage)) {
            tell(player, "fenverix.no_network");
            return;
        }
        // The player must own the manager, the panel if it has an owner, and the panel's current
        // manager if its chunk is loaded and a manager is still there.
        if (!manager.isOwner(player) || (panel.owner != null && !panel.isOwner(player))
                || (panel.manager != null && level.hasChunkAt(panel.manager)
                && level.getBlockEntity(panel.manager) instanceof ManagerEntity old && !old.isOwner(player))) {
            tell(player, "fenverix.not_owner");
            return;
        }
        manager.refresh();
        Offer offer = manager.offers.get(storage);
        if (offer == null) {
            tell(player, "fenverix.offer_limit");
            return;
        }
        // The offer counts as already paired when its panel position is in an unloaded chunk or
        // still holds a panel; a loaded position with no panel is treated as free and taken over.
        if (offer.panel != null && !offer.panel.equals(pos) && (!level.hasChunkAt(offer.panel) || level.getBlockEntity(offer.panel) instanceof PanelEntity)) {
            tell(player, "fenverix.already_paired");
            return;
        }
        // The panel's old offer is unlinked only while it still points at this panel, so
        // re-pointing a panel never detaches an offer shown elsewhere.
        if (panel.manager != null && level.hasChunkAt(panel.manager)
                && level.getBlockEntity(panel.manager) instanceof ManagerEntity old && panel.storage != null) {
            Offer previous = old.offers.get(panel.storage);
            if (previous != null && pos.equals(previous.panel)) {
                previous.panel = null;
                old.setChanged();
            }
        }
        if (panel.owner == null) {
            panel.setOwner(player);
        }
        // Links are written on both sides, the offer to the panel and the panel to the manager and
        // storage, before apply and sync run on the panel.
        offer.panel = pos.immutable();
        panel.manager = manager.getBlockPos();
        panel.storage = storage;
        panel.apply(offer);
        manager.setChanged();
        panel.sync();
        stack.remove(DataComponents.CUSTOM_DATA);
        tell(player, "fenverix.connected");
    }

    /**
     * True shows the message on the action bar, not in chat; the result's cue plays to the player.
     */
    public static void tell(Player player, String key) {
        player.displayClientMessage(Component.translatable(key), true);
        if (player instanceof ServerPlayer serverPlayer) ModSounds.actor(serverPlayer, ModSounds.result(null, key, false));
    }
}
