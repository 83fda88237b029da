// Stand-in for the host's API: the storage behind a sophisticated block or backpack.
package net.p3pp3rf1y.sophisticatedcore.api;

import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public interface IStorageWrapper {
    InventoryHandler getInventoryHandler();
}
