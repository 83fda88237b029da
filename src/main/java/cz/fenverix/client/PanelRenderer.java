/*
 * Draws a shop panel on the front face of a block entity with a horizontal facing. The panel has a
 * coloured frame, the displayed item, its name, stock against capacity, bundle size with price,
 * and a buy or unavailable status. All parts share one pose. It is moved to the block centre,
 * turned to the facing and pushed just past the front face. The item and the text then add their
 * own offsets and scales on top.
 */
package cz.fenverix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import cz.fenverix.block.PanelEntity;
import cz.fenverix.economy.Amounts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class PanelRenderer implements BlockEntityRenderer<PanelEntity> {
    public PanelRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(PanelEntity panel, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        pose.pushPose();
        // Moving to the centre before rotating makes the turn pivot around the block's middle
        // rather than its corner.
        pose.translate(.5, .5, .5);
        Direction dir = panel.getBlockState().getValue(
            BlockStateProperties
                .HORIZONTAL_FACING);
        pose.mulPose(Axis.YP.rotationDegrees(-dir.toYRot()));
        // 0.505 puts the panel slightly outside the half-block face, so it does not fight the
        // block's own surface for depth.
        pose.translate(0, 0, .505);

        // Frame quads carry only position and colour, which is all quad supplies. The frame is red
        // when stock is exactly 0 and green otherwise.
        VertexConsumer border = buffers.getBuffer(RenderType.lightning());
        int color = panel.stock == 0 ? 0xFFFB3038 : 0xFF32ED72;
        // Top and bottom bars span -0.38 to 0.38. The side bars fill the gap between them, so the
        // four pieces meet without overlapping.
        quad(border, pose, -.38f, -.39f, .38f, -.36f, color);
        quad(border, pose, -.38f, .38f, .38f, .41f, color);
        quad(border, pose, -.38f, -.36f, -.35f, .38f, color);
        quad(border, pose, .35f, -.36f, .38f, .38f, color);

        // Separate push so the item's 0.28 scale does not carry over to the text drawn after it.
        pose.pushPose();
        pose.translate(0, .19f, .005f);
        pose.scale(.28f, .28f, .28f);
        mc.getItemRenderer().renderStatic(panel.displayed, ItemDisplayContext.FIXED, 0xF000F0,
            OverlayTexture.NO_OVERLAY, pose, buffers,
            panel.getLevel(), 0);
        pose.popPose();

        pose.translate(0, -.025f, .01f);
        // The negative y scale flips the text upright, because font y grows downward. One font
        // unit is 0.0055 block, so the four lines at 0, 14, 28 and 42 are about 0.077 block apart.
        pose.scale(.0055f, -.0055f, .0055f);
        // The name is cut to 122 font units, about 0.67 block, which fits inside the 0.76-wide
        // frame.
        String name = panel.displayed.isEmpty() ? "—"
            : mc.font.plainSubstrByWidth(panel.displayed.getHoverName().getString(), 122);
        // Centred by shifting left by half its width. The light value 0xF000F0 is full brightness,
        // so the text reads the same in darkness.
        mc.font.drawInBatch(name, -mc.font.width(name) / 2f, 0, 0xFFFFFF, false,
            pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        String stock = panel.stock + "/" + panel.capacity;
        mc.font.drawInBatch(stock, -mc.font.width(stock) / 2f, 14, panel.stock > 0 ? 0x99EFB6 : 0xFF8888,
            false, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        String price = panel.bundle + "x / " + Amounts.format(panel.price);
        mc.font.drawInBatch(price, -mc.font.width(price) / 2f, 28, 0x99EFB6, false,
            pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        String status = Component.translatable(panel.online ? "fenverix.ui.buy"
            : "fenverix.ui.unavailable").getString();
        mc.font.drawInBatch(status, -mc.font.width(status) / 2f, 42, panel.online ? 0xFFFFFF : 0xFF8888,
            false, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        pose.popPose();
    }

    private static void quad(VertexConsumer buffer, PoseStack pose, float x1, float y1, float x2, float y2, int argb) {
        // All four corners sit at z 0.002 in front of the pose origin, in a fixed winding order
        // around the rectangle.
        buffer.addVertex(pose.last(), x1, y1, .002f).setColor(argb);
        buffer.addVertex(pose.last(), x2, y1, .002f).setColor(argb);
        buffer.addVertex(pose.last(), x2, y2, .002f).setColor(argb);
        buffer.addVertex(pose.last(), x1, y2, .002f).setColor(argb);
    }
}
