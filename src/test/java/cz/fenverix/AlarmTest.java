/*
 * Places an alarm as a player, ticks so the client world receives it, then builds the alarm entity
 * type's registered renderer and renders into a buffer source that records each requested render
 * type. It checks that exactly one buffer was asked for, the cutout no-cull type on the block
 * atlas, and that the host logged no failures.
 */
package cz.fenverix;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import cz.fenverix.block.AlarmEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.Test;

/** The shop alarm places with its block entity and its renderer draws it on the client. */
class AlarmTest extends HostTest {
    @Test
    @SuppressWarnings("unchecked")
    void alarmPlacesAndRenders() {
        // The server level must hold an AlarmEntity as soon as the block is placed.
        var pos = place(alice, new BlockPos(3, 64, 3), FenveRix.ALARM.get());
        assertInstanceOf(AlarmEntity.class, host.level.getBlockEntity(pos));
        // The ticks let the client level receive the block and its entity before it is read there.
        host.tick(7);
        var entity = assertInstanceOf(AlarmEntity.class, host.minecraft.level.getBlockEntity(pos));
        var provider = (BlockEntityRendererProvider<AlarmEntity>) EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(FenveRix.ALARM_ENTITY.get());
        BlockEntityRenderer<AlarmEntity> renderer = provider.create(new BlockEntityRendererProvider.Context());
        List<RenderType> asked = new ArrayList<>();
        // The sink discards every vertex; only which render types are requested matters.
        VertexConsumer sink = new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { return this; }
            public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        };
        // After the pose stack come the recording buffer source, packed full-bright light and
        // overlay 0; the partial tick is 0.5.
        renderer.render(entity, 0.5f, new PoseStack(), type -> { asked.add(type); return sink; }, 0xF000F0, 0);
        assertEquals(List.of(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)), asked);
        assertTrue(host.failures.isEmpty(), host.failures.toString());
    }
}
