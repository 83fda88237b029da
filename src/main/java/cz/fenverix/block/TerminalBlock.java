/*
 * One block class serves nine terminal variants, and its Kind decides the light level, which block
 * entity is created, which server ticker runs and how a right-click is handled. On placement the
 * block faces the placer, and a placing player becomes the owner when the entity is an
 * OwnedEntity. A server-side use runs through a wrench pass-through, an ATM busy check, claiming
 * of an unowned ATM, an ownership gate, sender help text, and finally a TerminalMenu opened with
 * the position and kind. When the block is replaced, a sender's channel is dropped from
 * RemoteShopData and a manager's cash box is dropped as items.
 */
package cz.fenverix.block;

import com.mojang.serialization.MapCodec;

import cz.fenverix.FenveRix;
import cz.fenverix.item.WrenchItem;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.shop.RemoteShopData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class TerminalBlock extends BaseEntityBlock {
    /**
     * The ordinal is written into the menu-open buffer, so the order of these constants is part of
     * that encoding.
     */
    public enum Kind { MANAGER, PANEL, ATM, PERSONAL_ATM, SENDER, RECEIVER, VAULT, POST_BOX, TRASH }

    /**
     * Defaults to true in the default state, and nothing in this file changes it.
     */
    public static final BooleanProperty EMPTY = BooleanProperty.create("empty");
    public final Kind kind;

    public TerminalBlock(Kind kind) {
        super(BlockBehaviour.Properties.of().strength(3f).requiresCorrectToolForDrops().noOcclusion()
                .lightLevel(state -> kind == Kind.ATM ? 4 : kind == Kind.PERSONAL_ATM ? 3 : 0));
        this.kind = kind;
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(EMPTY, true));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(props -> new TerminalBlock(kind)); }
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.HORIZONTAL_FACING, EMPTY); }
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front turns toward the placer, so a player looking north places a block that faces
        // south.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
    }
    @Override
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The switch must cover every Kind, so adding a constant without a case here fails to
        // compile.
        return switch (kind) {
            case MANAGER -> new ManagerEntity(pos, state);
            case PANEL -> new PanelEntity(pos, state);
            case ATM -> new AtmEntity(pos, state);
            case PERSONAL_ATM -> new PersonalAtmEntity(pos, state);
            case SENDER -> new InfoSenderEntity(pos, state);
            case RECEIVER -> new InfoReceiverEntity(pos, state);
            case VAULT -> new VaultEntity(pos, state);
            case POST_BOX -> new PostBoxEntity(pos, state);
            case TRASH -> new TrashEntity(pos, state);
        };
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity entity, ItemStack stack) {
        // This runs only on the server and only for a player placer whose entity is an
        // OwnedEntity, so placement by any other entity leaves the owner unset.
        if (!level.isClientSide && entity instanceof Player player && level.getBlockEntity(pos) instanceof OwnedEntity owned) owned.setOwner(player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The method returns before any server logic, so holding a wrench never opens a menu or
        // claims an ATM.
        if (player.getMainHandItem().getItem() instanceof WrenchItem) return InteractionResult.PASS;
        if (player instanceof ServerPlayer serverPlayer) {
            // A busy ATM is rejected before ownership is considered, with an action-bar notice.
            if (this.kind == Kind.ATM && level.getBlockEntity(pos) instanceof AtmEntity atm && atm.occupied(player)) {
                player.displayClientMessage(Component.translatable("fenverix.atm_busy"), true);
                return InteractionResult.CONSUME;
            }
            // The first user of an ownerless ATM becomes its owner, and because this happens
            // before the check below, the claimer never sees the "owned" notice.
            if (level.getBlockEntity(pos) instanceof AtmEntity atm && atm.owner == null) atm.setOwner(player);
            OwnedEntity owned = OwnedEntity.at(level, pos);
            // A non-owner gets a chat notice naming the owner, even on panels and ATMs they are
            // still allowed to use.
            if (owned != null && !owned.isOwner(player)) player.displayClientMessage(Component.translatable("fenverix.owned", owned.ownerLabel()), false);
            // Panels and ATMs are usable by anyone; every other terminal needs its owner
            if (this.kind != Kind.PANEL && this.kind != Kind.ATM && (owned == null || !owned.isOwner(player))) {
                // A terminal with no OwnedEntity at the position is also refused here.
                player.displayClientMessage(Component.translatable("fenverix.not_owner"), true);
                return InteractionResult.CONSUME;
            }
            // A sender never opens a menu, not even for its owner.
            if (this.kind == Kind.SENDER) {
                player.displayClientMessage(Component.translatable("fenverix.sender_help"), true);
                return InteractionResult.CONSUME;
            }
            serverPlayer.openMenu(new SimpleMenuProvider((id, inv, p) -> new TerminalMenu(id, inv, pos, this.kind), getName()), buf -> {
                // The position and kind ordinal are appended to the open-menu packet.
                buf.writeBlockPos(pos);
                buf.writeVarInt(this.kind.ordinal());
            });
            // The session starts only if the player's open container is now a TerminalMenu for
            // this position, which confirms the menu actually opened.
            if (this.kind == Kind.ATM && level.getBlockEntity(pos) instanceof AtmEntity atm && serverPlayer.containerMenu instanceof TerminalMenu menu && menu.pos.equals(pos)) atm.begin(serverPlayer, menu);
        }
        // This returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // The check runs only when the block is replaced by a different block, not when its state
        // changes. It must come before super.onRemove, which removes the block entity.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel && level.getBlockEntity(pos) instanceof InfoSenderEntity sender)
            RemoteShopData.get(serverLevel).remove(sender.channel);
        if (!state.is(newState.getBlock()) && !level.isClientSide && level.getBlockEntity(pos) instanceof ManagerEntity manager) {
            // Copies are taken before clearCash, so the dropped stacks do not depend on the
            // entity's list.
            SimpleContainer drops = new SimpleContainer(manager.cashBox.size());
            for (int index = 0; index < manager.cashBox.size(); index++) drops.setItem(index, manager.cashBox.get(index).copy());
            manager.clearCash();
            Containers.dropContents(level, pos, drops);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Tickers run only on the server.
        if (level.isClientSide) return null;
        // createTickerHelper yields null unless the type matches the registered entity type.
        if (this.kind == Kind.MANAGER) return createTickerHelper(type, FenveRix.MANAGER_ENTITY.get(), (l, p, s, e) -> ManagerEntity.tick(l, p, s, e));
        if (this.kind == Kind.PANEL) return createTickerHelper(type, FenveRix.PANEL_ENTITY.get(), (l, p, s, e) -> PanelEntity.tick(l, p, s, e));
        if (this.kind == Kind.SENDER) return createTickerHelper(type, FenveRix.SENDER_ENTITY.get(), (l, p, s, e) -> InfoSenderEntity.tick(l, p, s, e));
        // Every other kind has no ticker.
        return null;
    }
}
