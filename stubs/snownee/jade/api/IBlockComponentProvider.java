// Stand-in for the host's API: adds tooltip lines for a block on the client.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

/**
 * Jade's own providers also give a uid and a priority; these give neither.
 */
public interface IBlockComponentProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
}
