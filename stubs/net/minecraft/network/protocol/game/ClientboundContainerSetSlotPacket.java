// Stand-in for the host's API: sets one slot of a client's menu (-2 = the player's inventory).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public final class ClientboundContainerSetSlotPacket implements Packet<Object> {
    private final int containerId, slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId; this.slot = slot; this.itemStack = itemStack.copy();
    }
    public int getContainerId() { return containerId; }
    public int getSlot() { return slot; }
    public ItemStack getItem() { return itemStack; }
}
