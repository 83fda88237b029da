package cz.fenverix.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;

/** Public cash machine: the ATM kind of terminal. */
public class AtmBlock extends TerminalBlock {
    public AtmBlock() {
        super(Kind.ATM);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // Decoding ignores the given properties; every AtmBlock is built with the constructor's
        // own.
        return simpleCodec(props -> new AtmBlock());
    }

    /** The position holding the ATM's block entity; an ATM is a single block, so the position itself. */
    public static BlockPos basePos(Level level, BlockPos pos) {
        // The level is not consulted.
        return pos;
    }
}
