// Stand-in for the host's API: block models and their renderer; drawing is a no-op.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final BakedModel EMPTY = new BakedModel() { };
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    /**
     * Every state gets the same empty model, unlike the real per-state lookup.
     */
    public BakedModel getBlockModel(BlockState state) { return EMPTY; }
    public ModelBlockRenderer getModelRenderer() { return modelRenderer; }
}
