// Stand-in for the host's API: outcome of using an item on a block.
package net.minecraft.world;

public enum ItemInteractionResult {
    PASS_TO_DEFAULT_BLOCK_INTERACTION;

    public boolean consumesAction() { return result().consumesAction(); }
    public InteractionResult result() { return InteractionResult.PASS; }
}
