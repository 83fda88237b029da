/*
 * Game-bus handlers, registered by the mod constructor, that protect owned blocks and shop locks
 * and add an admin command. Crafting binds cards, vault keys and both post card kinds to the
 * crafting player. Right clicks, block breaks and explosions are screened through forbidden and
 * lockedFor, which check block ownership first and shop locks second. A lowest-priority break
 * handler releases a lock once its owner's break goes through, and /fenverix mint adds cash to a
 * player's inventory.
 */
package cz.fenverix;

import com.mojang.brigadier.arguments.StringArgumentType;

import cz.fenverix.block.AtmEntity;
import cz.fenverix.block.ManagerEntity;
import cz.fenverix.block.OwnedEntity;
import cz.fenverix.block.PanelEntity;
import cz.fenverix.economy.Amounts;
import cz.fenverix.economy.Cash;
import cz.fenverix.item.CardItem;
import cz.fenverix.item.FriendsPostCardItem;
import cz.fenverix.item.PostCardItem;
import cz.fenverix.item.VaultKeyItem;
import cz.fenverix.item.WrenchItem;
import cz.fenverix.shop.ShopLocks;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public final class Events {

    @SubscribeEvent
    public static void crafted(PlayerEvent.ItemCraftedEvent event) {
        // Only a server player triggers binding, so a crafted item is bound once, on the server.
        if (event.getEntity() instanceof ServerPlayer p) {
            if (event.getCrafting().getItem() instanceof CardItem) CardItem.bind(event.getCrafting(), p);
            if (event.getCrafting().getItem() instanceof VaultKeyItem) VaultKeyItem.bind(event.getCrafting(), p);
            // Both post card kinds go through PostCardItem.bind.
            if (event.getCrafting().getItem() instanceof PostCardItem || event.getCrafting().getItem() instanceof FriendsPostCardItem)
                PostCardItem.bind(event.getCrafting(), p);
        }
    }

    @SubscribeEvent
    public static void leftClick(PlayerInteractEvent.LeftClickBlock e) {
        // The click is cancelled on both sides so the wrench never mines the block. connect runs
        // only on the server and only for the START action, so holding the button does not repeat
        // it.
        if (e.getEntity().getMainHandItem().getItem() instanceof WrenchItem) {
            e.setCanceled(true);
            if (e.getLevel() instanceof ServerLevel level && e.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START)
                WrenchItem.connect(level, e.getPos(), e.getEntity(), e.getEntity().getMainHandItem());
        }
        // This check runs even after the wrench branch, so a non-owner clicking a locked position
        // with the wrench also gets the lock message.
        if (e.getLevel() instanceof ServerLevel level && lockedFor(level, e.getPos(), e.getEntity())) {
            e.setCanceled(true);
            lockedMessage(e.getEntity());
        }
    }

    /**
     * A position without a lock yields false; when a lock exists, only its owner passes.
     */
    public static boolean lockedFor(ServerLevel level, BlockPos pos, Player player) {
        ShopLocks.Lock lock = ShopLocks.find(level, pos);
        return lock != null && !lock.owner().equals(player.getUUID());
    }

    private static void lockedMessage(Player player) {
        player.displayClientMessage(Component.literal("Owner Locked"), false);
    }

    /**
     * The rules apply in order. A block entity with an owner admits only that owner. An ownerless
     * panel follows its manager's owner when the manager position is set, its chunk is loaded and
     * it holds a ManagerEntity. Any other ownerless owned block is forbidden to everyone unless it
     * is an AtmEntity. A position with no owned block falls back to the shop lock check.
     */
    public static boolean forbidden(ServerLevel level, BlockPos pos, Player player) {
        OwnedEntity owned = OwnedEntity.at(level, pos);
        if (owned != null) {
            if (owned.owner != null) return !owned.isOwner(player);
            if (owned instanceof PanelEntity panel) {
                // hasChunkAt comes first so that the manager is looked up only in a loaded chunk.
                if (panel.manager != null && level.hasChunkAt(panel.manager) && level.getBlockEntity(panel.manager) instanceof ManagerEntity m)
                    return !m.isOwner(player);
            }
            return !(owned instanceof AtmEntity);
        }
        return lockedFor(level, pos, player);
    }

    @SubscribeEvent
    public static void open(PlayerInteractEvent.RightClickBlock e) {
        // Panel and ATM blocks are left out here, so this handler never cancels right clicks on
        // them; breaking them is still checked in broken.
        if (e.getLevel() instanceof ServerLevel level
                && level.getBlockState(e.getPos()).getBlock() != FenveRix.PANEL.get()
                && level.getBlockState(e.getPos()).getBlock() != FenveRix.ATM.get()
                && forbidden(level, e.getPos(), e.getEntity())) {
            e.setCanceled(true);
            // The lock message takes precedence. Otherwise the owner's label is shown when an
            // owned block is present, followed by the not-owner message.
            if (lockedFor(level, e.getPos(), e.getEntity())) lockedMessage(e.getEntity());
            else {
                OwnedEntity owned = OwnedEntity.at(level, e.getPos());
                if (owned != null)
                    e.getEntity().displayClientMessage(Component.translatable("fenverix.owned", owned.ownerLabel()), false);
                WrenchItem.tell(e.getEntity(), "fenverix.not_owner");
            }
        }
    }

    @SubscribeEvent
    public static void broken(BlockEvent.BreakEvent e) {
        if (e.getLevel() instanceof ServerLevel level && forbidden(level, e.getPos(), e.getPlayer())) {
            e.setCanceled(true);
            if (lockedFor(level, e.getPos(), e.getPlayer())) lockedMessage(e.getPlayer());
            else WrenchItem.tell(e.getPlayer(), "fenverix.not_owner");
        }
    }

    @SubscribeEvent
    public static void explosion(ExplosionEvent.Detonate e) {
        // Locked positions and every OwnedEntity are removed from the blast list whoever owns
        // them, so explosions do not destroy those blocks.
        if (e.getLevel() instanceof ServerLevel level)
            e.getAffectedBlocks().removeIf(pos -> ShopLocks.find(level, pos) != null
                    || level.getBlockEntity(pos) instanceof OwnedEntity);
    }

    /**
     * At lowest priority this runs after the other break handlers. A listener without
     * receiveCanceled is not given cancelled events, so a break that broken blocks never releases
     * the lock.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void removeOwnedLock(BlockEvent.BreakEvent e) {
        // a locked position is released only when its lock owner breaks the block
        if (e.getLevel() instanceof ServerLevel level) {
            ShopLocks.Lock lock = ShopLocks.find(level, e.getPos());
            if (lock != null && lock.owner().equals(e.getPlayer().getUUID()))
                ShopLocks.removePosition(level, e.getPos());
        }
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent e) {
        // Needs permission level 2. Euros are read as the rest of the input so that amounts with
        // a decimal point or comma can be passed to Amounts.parse.
        e.getDispatcher().register(Commands.literal("fenverix").requires(s -> s.hasPermission(2))
                .then(Commands.literal("mint").then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("euros", StringArgumentType.greedyString()).executes(ctx -> {
                            ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                            long amount = Amounts.parse(StringArgumentType.getString(ctx, "euros"));
                            // A negative parse result is rejected, and the current cash total plus
                            // the amount must pass canAdd before that sum is used as the target
                            // below.
                            if (amount < 0 || !Amounts.canAdd(Cash.total(p.getInventory()), amount)) {
                                ctx.getSource().sendFailure(Component.literal("Invalid amount"));
                                return 0;
                            }
                            // The plan targets the new total: a held total of 1250 plus an amount
                            // of 500 gives a target of 1750. A null plan means the cash cannot be
                            // placed, and the inventory changes only on commit.
                            Cash.Plan plan = Cash.prepare(p.getInventory(), Cash.total(p.getInventory()) + amount, List.of());
                            if (plan == null) {
                                ctx.getSource().sendFailure(Component.literal("Not enough inventory space"));
                                return 0;
                            }
                            plan.commit();
                            // The true flag also broadcasts the success message to other
                            // operators. The command returns 1 for success and 0 for each failure.
                            ctx.getSource().sendSuccess(() -> Component.literal("Minted " + Amounts.format(amount) + " for " + p.getGameProfile().getName()), true);
                            return 1;
                        })))));
    }
}
