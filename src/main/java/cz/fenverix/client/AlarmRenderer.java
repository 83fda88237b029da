/*
 * Draws the alarm block's baked model from a block entity renderer, passing one pulsing brightness
 * value as the red, green and blue multipliers so the model flashes. The renderer keeps no state.
 */
package cz.fenverix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import cz.fenverix.block.AlarmEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class AlarmRenderer implements BlockEntityRenderer<AlarmEntity> {
    /**
     * The context is unused.
     */
    public AlarmRenderer(BlockEntityRendererProvider.Context context) { }
    @Override
    public void render(AlarmEntity entity, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // Brightness pulses between 0.12 and 1.0 over a 100-tick cycle
        float pulse = 0.12f + 0.88f * (0.5f + 0.5f * (float) Math.sin((entity.getLevel().getGameTime() + partial) * Math.PI / 50.0));
        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        BlockState state = entity.getBlockState();
        BakedModel model = dispatcher.getBlockModel(state);
        // Equal multipliers dim all channels evenly. The no-cull cutout type draws both faces and
        // respects alpha cutout.
        dispatcher.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)), state, model, pulse, pulse, pulse, light, overlay);
    }
}
