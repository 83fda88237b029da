/*
 * Client-only mod-bus listener that registers screens for the mod's menus, a tooltip renderer, the
 * config screen, a sound-engine reload hook and the renderers for blocks and entities. Screen
 * factories for the terminal and app menus choose the screen class per menu instance, so one menu
 * type can open different screens.
 */
package cz.fenverix.client;

import cz.fenverix.FenveRix;
import cz.fenverix.block.TerminalBlock;
import cz.fenverix.compat.JmiTaxClient;
import cz.fenverix.item.PackageTooltip;
import cz.fenverix.menu.AppMenu;
import cz.fenverix.menu.PackageMenu;
import cz.fenverix.menu.PocketMenu;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.menu.TrashMenu;

import net.minecraft.client.renderer.entity.WanderingTraderRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@EventBusSubscriber(modid = "fenverix", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {

    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        // ATM and PERSONAL_ATM terminals get AtmScreen; every other terminal kind gets
        // TerminalScreen.
        event.register(FenveRix.TERMINAL_MENU.get(), (TerminalMenu menu, Inventory inventory, Component title) ->
                menu.kind == TerminalBlock.Kind.ATM
                || menu.kind == TerminalBlock.Kind.PERSONAL_ATM
                        ? new AtmScreen(menu, inventory, title)
                        : new TerminalScreen(menu, inventory, title));
        event.register(FenveRix.WALLET_MENU.get(), WalletScreen::new);
        event.register(FenveRix.VAULT_MENU.get(), VaultScreen::new);
        event.register(FenveRix.POST_BOX_MENU.get(), PostBoxScreen::new);
        event.register(FenveRix.FRIENDS_CARD_MENU.get(), FriendsCardScreen::new);
        event.register(FenveRix.PACKAGE_MENU.get(), PostScreen<PackageMenu>::new);
        // The menu's mode decides per opening: TRADER opens TraderScreen, any other mode opens
        // AppScreen.
        event.register(FenveRix.APP_MENU.get(), (AppMenu menu, Inventory inventory, Component title) ->
                menu.mode == AppMenu.TRADER ? new TraderScreen(menu, inventory, title) : new AppScreen(menu, inventory, title));
        event.register(FenveRix.TRASH_MENU.get(), SmallContainerScreen<TrashMenu>::new);
        event.register(FenveRix.POCKET_MENU.get(), SmallContainerScreen<PocketMenu>::new);
    }

    @SubscribeEvent
    public static void tooltips(RegisterClientTooltipComponentFactoriesEvent event) {
        // Turns PackageTooltip data attached to an item into a PackageContentsTooltip for drawing.
        event.register(PackageTooltip.class, PackageContentsTooltip::new);
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // orElseThrow fails at startup if the "fenverix" container is not found, instead of
        // skipping the config screen.
        ModList.get().getModContainerById("fenverix").orElseThrow().registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // JmiTaxClient.init is called only when a mod with id "jmi" is loaded.
        if (ModList.get().isLoaded("jmi")) JmiTaxClient.init();
    }

    @SubscribeEvent
    public static void sounds(SoundEngineLoadEvent event) { ClientAudio.reload(event); }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(FenveRix.PANEL_ENTITY.get(), PanelRenderer::new);
        event.registerBlockEntityRenderer(FenveRix.ALARM_ENTITY.get(), AlarmRenderer::new);
        // The mod's trader entity reuses the vanilla wandering trader renderer.
        event.registerEntityRenderer(FenveRix.TRADER.get(), WanderingTraderRenderer::new);
    }
}
