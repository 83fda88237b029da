// Stand-in for the host's API: client settings a player joins with.
package net.minecraft.server.level;

/**
 * This record holds no settings, unlike the game's record, which carries the client's options.
 */
public record ClientInformation() {
    public static ClientInformation createDefault() { return new ClientInformation(); }
}
