// Stand-in for the host's API: the wandering trader's renderer; draws nothing here.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.npc.WanderingTrader;

public class WanderingTraderRenderer extends EntityRenderer<WanderingTrader> {
    public WanderingTraderRenderer(EntityRendererProvider.Context context) { super(context); }
}
