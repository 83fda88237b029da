// Stand-in for the host's API: plugin options (none are read here).
package snownee.jade.api.config;

public interface IPluginConfig {
}
