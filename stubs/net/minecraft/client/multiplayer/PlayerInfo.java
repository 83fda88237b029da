// Stand-in for the host's API: a tab-list entry (profile and skin).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public PlayerSkin getSkin() { return Minecraft.getInstance().getSkinManager().lookupInsecure(profile).get(); }
}
