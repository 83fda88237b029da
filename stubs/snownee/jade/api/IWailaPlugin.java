// Stand-in for the host's API: a Jade plugin registers its providers here.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) { }
    default void registerClient(IWailaClientRegistration registration) { }
}
