/*
 * Terminal block of the vault kind that adds a boolean OPEN property to the state the terminal
 * base declares. A use with an empty hand is handled for a server player only when the block holds
 * a VaultEntity. The owner gets the vault menu, anyone else a message naming the owner. The menu's
 * extra data carries the clicked position so the client side can build its menu for the same
 * block.
 */
package cz.fenverix.block;

import com.mojang.serialization.MapCodec;

import cz.fenverix.menu.VaultMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Owner's cash vault; OPEN is its open mode, in which the owner needs no login. */
public class VaultBlock extends TerminalBlock {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public VaultBlock() {
        super(Kind.VAULT);
        // New vaults are closed.
        registerDefaultState(defaultBlockState().setValue(OPEN, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(props -> new VaultBlock());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps whatever properties the terminal base declares and adds OPEN on top; without the
        // super call those would be missing from every state.
        super.createBlockStateDefinition(builder);
        builder.add(OPEN);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof VaultEntity vault) {
            if (!vault.isOwner(player)) {
                // The false argument sends the message as a chat line rather than to the action
                // bar.
                player.displayClientMessage(Component.translatable("fenverix.owned", vault.ownerLabel()), false);
                return InteractionResult.CONSUME;
            }
            // The position goes both into the server menu and into the buffer, so both sides refer
            // to the same vault.
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, viewer) -> new VaultMenu(id, inventory, pos), getName()),
                    buf -> buf.writeBlockPos(pos));
        }
        // Reports success on the client and consume on the server. This is also the result when
        // the block holds no VaultEntity.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
