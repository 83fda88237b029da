/*
 * Mod entry point that declares every registry entry and wires the registers to the loader. Static
 * fields and static blocks add items, blocks, block entity types, menus, a recipe serializer, an
 * entity type and a creative tab to deferred registers as the class initializes, and that finishes
 * before the constructor runs. The constructor then registers both config specs, attaches each
 * register and the sound register to the mod bus, adds the trader attribute and packet listeners,
 * and puts Events on the game bus. Other classes reach registered objects through these holders,
 * as Events does for the panel and ATM blocks.
 */
package cz.fenverix;

import cz.fenverix.block.AlarmBlock;
import cz.fenverix.block.AlarmEntity;
import cz.fenverix.block.AtmBlock;
import cz.fenverix.block.AtmEntity;
import cz.fenverix.block.AtmSignBlock;
import cz.fenverix.block.CableBlock;
import cz.fenverix.block.InfoReceiverEntity;
import cz.fenverix.block.InfoSenderEntity;
import cz.fenverix.block.ManagerEntity;
import cz.fenverix.block.PanelEntity;
import cz.fenverix.block.PersonalAtmEntity;
import cz.fenverix.block.PostBoxBlock;
import cz.fenverix.block.PostBoxEntity;
import cz.fenverix.block.TerminalBlock;
import cz.fenverix.block.TrashBlock;
import cz.fenverix.block.TrashEntity;
import cz.fenverix.block.VaultBlock;
import cz.fenverix.block.VaultEntity;
import cz.fenverix.compat.ClaimTaxCompat;
import cz.fenverix.economy.EconomyTrader;
import cz.fenverix.item.CardItem;
import cz.fenverix.item.CashItem;
import cz.fenverix.item.FriendsPostCardItem;
import cz.fenverix.item.KeychainItem;
import cz.fenverix.item.LockerKeyItem;
import cz.fenverix.item.MobileItem;
import cz.fenverix.item.PackageBoxItem;
import cz.fenverix.item.PostCardItem;
import cz.fenverix.item.ReceiptItem;
import cz.fenverix.item.VaultKeyItem;
import cz.fenverix.item.WalletDyeRecipe;
import cz.fenverix.item.WalletItem;
import cz.fenverix.item.WrenchItem;
import cz.fenverix.menu.AppMenu;
import cz.fenverix.menu.FriendsCardMenu;
import cz.fenverix.menu.PackageMenu;
import cz.fenverix.menu.PocketMenu;
import cz.fenverix.menu.PostBoxMenu;
import cz.fenverix.menu.TerminalMenu;
import cz.fenverix.menu.TrashMenu;
import cz.fenverix.menu.VaultMenu;
import cz.fenverix.menu.WalletMenu;
import cz.fenverix.net.Packets;
import cz.fenverix.sound.ModSounds;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The annotation's value is ID, so the loader matches this class to the "fenverix" mod and passes
 * the mod bus and container to its constructor.
 */
@Mod(FenveRix.ID)
public class FenveRix {

    /**
     * Every register below uses ID as its namespace, so an entry named "atm" becomes fenverix:atm.
     */
    public static final String ID = "fenverix";

    /**
     * Entries added to these registers become real objects only after the constructor attaches the
     * registers to the bus, so get() on a holder works only once registration has run.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES = DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, ID);

    // denominations in cents, registered smallest first; MONEY is reverse-sorted so the largest value comes first
    public static final Map<DyeColor, DeferredItem<Item>> COLORED_WALLETS = new EnumMap<>(DyeColor.class);
    /**
     * The keys are the cents values from the loop below, so iteration yields 500000, 200000 and so
     * on down to 1.
     */
    public static final Map<Integer, DeferredItem<CashItem>> MONEY = new TreeMap<>(Comparator.reverseOrder());
    static {
        // The loop registers the eighteen denominations in ascending order, so ITEMS and the
        // creative tab list cent_1 first, even though MONEY iterates largest first.
        for (int cents : new int[]{1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000}) {
            // Below 100 the value is kept, so 50 gives cent_50. Otherwise it is divided by 100, so
            // 200 gives euro_2 and 500000 gives euro_5000. Every value from 100 up is a multiple
            // of 100, so the division loses nothing.
            String name = cents < 100 ? "cent_" + cents : "euro_" + (cents / 100);
            // Each supplier captures its own loop value, so every CashItem gets its own
            // denomination.
            MONEY.put(cents, ITEMS.register(name, () -> new CashItem(cents)));
        }
    }

    public static final DeferredItem<Item> CARD = ITEMS.register("payment_card", CardItem::new);
    public static final DeferredItem<Item> WALLET = ITEMS.register("wallet", WalletItem::new);

    static {
        // Eleven colors each get a "wallet_" item, such as wallet_light_blue. White, light gray,
        // gray, black and brown have no entry, so COLORED_WALLETS.get returns null for them.
        for (var color : List.of(DyeColor.YELLOW, DyeColor.RED, DyeColor.PURPLE, DyeColor.PINK,
                DyeColor.ORANGE, DyeColor.MAGENTA, DyeColor.LIME, DyeColor.LIGHT_BLUE, DyeColor.GREEN, DyeColor.CYAN, DyeColor.BLUE))
            COLORED_WALLETS.put(color, ITEMS.register("wallet_" + color.getName(), WalletItem::new));
    }
    /**
     * The serializer only builds a WalletDyeRecipe; the matching rules live in that class.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<WalletDyeRecipe>> WALLET_DYE = RECIPES.register("wallet_dye",
            () -> new SimpleCraftingRecipeSerializer<>(WalletDyeRecipe::new));
    public static final DeferredItem<Item> WRENCH = ITEMS.register("connector_wrench", WrenchItem::new);
    public static final DeferredItem<Item> LOCKER_KEY = ITEMS.register("shop_locker_key", LockerKeyItem::new);
    public static final DeferredItem<Item> VAULT_KEY = ITEMS.register("vault_key", VaultKeyItem::new);
    public static final DeferredItem<Item> POST_CARD = ITEMS.register("post_card", PostCardItem::new);
    public static final DeferredItem<Item> FRIENDS_POST_CARD = ITEMS.register("post_card_friends", FriendsPostCardItem::new);
    public static final DeferredItem<Item> PACKAGE_BOX = ITEMS.register("package_box", PackageBoxItem::new);
    public static final DeferredItem<Item> RECEIPT = ITEMS.register("receipt", ReceiptItem::new);
    public static final DeferredItem<Item> MOBILE = ITEMS.register("mobile", MobileItem::new);
    public static final DeferredItem<Item> KEYCHAIN = ITEMS.register("keychain", KeychainItem::new);

    /**
     * Manager, panel, personal ATM, info sender and info receiver all use TerminalBlock and differ
     * only by Kind.
     */
    public static final DeferredBlock<Block> MANAGER = BLOCKS.register("shop_manager", () -> new TerminalBlock(TerminalBlock.Kind.MANAGER));
    public static final DeferredBlock<Block> PANEL = BLOCKS.register("shop_panel", () -> new TerminalBlock(TerminalBlock.Kind.PANEL));
    public static final DeferredBlock<Block> ATM = BLOCKS.register("atm", AtmBlock::new);
    public static final DeferredBlock<Block> ATM_SIGN = BLOCKS.register("atm_sign", AtmSignBlock::new);
    public static final DeferredBlock<Block> PERSONAL_ATM = BLOCKS.register("personal_atm", () -> new TerminalBlock(TerminalBlock.Kind.PERSONAL_ATM));
    public static final DeferredBlock<Block> CABLE = BLOCKS.register("cable", CableBlock::new);
    public static final DeferredBlock<Block> SENDER = BLOCKS.register("shop_info_sender", () -> new TerminalBlock(TerminalBlock.Kind.SENDER));
    public static final DeferredBlock<Block> RECEIVER = BLOCKS.register("shop_info_receiver", () -> new TerminalBlock(TerminalBlock.Kind.RECEIVER));
    public static final DeferredBlock<Block> VAULT = BLOCKS.register("vault", VaultBlock::new);
    public static final DeferredBlock<Block> ALARM = BLOCKS.register("shop_alarm", AlarmBlock::new);
    public static final DeferredBlock<Block> POST_BOX = BLOCKS.register("post_box", PostBoxBlock::new);
    public static final DeferredBlock<Block> TRASH = BLOCKS.register("trash_can", TrashBlock::new);

    static {
        // Each block item takes its block's registry path, for example shop_manager. holder.get()
        // runs inside the supplier, after the block registry has been filled, because blocks
        // register before items.
        for (var holder : List.of(MANAGER, PANEL, ATM, ATM_SIGN, PERSONAL_ATM, CABLE, SENDER, RECEIVER, VAULT, ALARM, POST_BOX))
            ITEMS.register(holder.getId().getPath(), () -> new BlockItem(holder.get(), new Item.Properties()));
        // The trash can's item is registered after the loop, so it follows the other block items
        // in the tab.
        ITEMS.register(TRASH.getId().getPath(), () -> new BlockItem(TRASH.get(), new Item.Properties()));
    }

    /**
     * Each block entity type is tied to the single block that may carry it; ATM_SIGN and CABLE get
     * none here. build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ManagerEntity>> MANAGER_ENTITY = ENTITIES.register("shop_manager",
            () -> BlockEntityType.Builder.of(ManagerEntity::new, MANAGER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PanelEntity>> PANEL_ENTITY = ENTITIES.register("shop_panel",
            () -> BlockEntityType.Builder.of(PanelEntity::new, PANEL.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PersonalAtmEntity>> PERSONAL_ATM_ENTITY = ENTITIES.register("personal_atm",
            () -> BlockEntityType.Builder.of(PersonalAtmEntity::new, PERSONAL_ATM.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AtmEntity>> ATM_ENTITY = ENTITIES.register("atm",
            () -> BlockEntityType.Builder.of(AtmEntity::new, ATM.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InfoSenderEntity>> SENDER_ENTITY = ENTITIES.register("shop_info_sender",
            () -> BlockEntityType.Builder.of(InfoSenderEntity::new, SENDER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InfoReceiverEntity>> RECEIVER_ENTITY = ENTITIES.register("shop_info_receiver",
            () -> BlockEntityType.Builder.of(InfoReceiverEntity::new, RECEIVER.get()).build(null));

    /**
     * IMenuTypeExtension.create makes a menu type whose client-side constructor also receives the
     * extra buffer that the server writes when it opens the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<TerminalMenu>> TERMINAL_MENU = MENUS.register("terminal", () -> IMenuTypeExtension.create(TerminalMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<WalletMenu>> WALLET_MENU = MENUS.register("wallet", () -> IMenuTypeExtension.create(WalletMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<VaultMenu>> VAULT_MENU = MENUS.register("vault", () -> IMenuTypeExtension.create(VaultMenu::new));

    /**
     * Declaration order across registers does not matter, because each register fills its own
     * registry; VAULT_ENTITY joins the block entity types declared above.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VaultEntity>> VAULT_ENTITY = ENTITIES.register("vault",
            () -> BlockEntityType.Builder.of(VaultEntity::new, VAULT.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlarmEntity>> ALARM_ENTITY = ENTITIES.register("shop_alarm",
            () -> BlockEntityType.Builder.of(AlarmEntity::new, ALARM.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PostBoxEntity>> POST_BOX_ENTITY = ENTITIES.register("post_box",
            () -> BlockEntityType.Builder.of(PostBoxEntity::new, POST_BOX.get()).build(null));

    public static final DeferredHolder<MenuType<?>, MenuType<PostBoxMenu>> POST_BOX_MENU = MENUS.register("post_box", () -> IMenuTypeExtension.create(PostBoxMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<PackageMenu>> PACKAGE_MENU = MENUS.register("package_box", () -> IMenuTypeExtension.create(PackageMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<FriendsCardMenu>> FRIENDS_CARD_MENU = MENUS.register("friends_card", () -> IMenuTypeExtension.create(FriendsCardMenu::new));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrashEntity>> TRASH_ENTITY = ENTITIES.register("trash_can",
            () -> BlockEntityType.Builder.of(TrashEntity::new, TRASH.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<TrashMenu>> TRASH_MENU = MENUS.register("trash_can", () -> IMenuTypeExtension.create(TrashMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<AppMenu>> APP_MENU = MENUS.register("app", () -> IMenuTypeExtension.create(AppMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<PocketMenu>> POCKET_MENU = MENUS.register("keychain", () -> IMenuTypeExtension.create(PocketMenu::new));

    /**
     * The trader is a CREATURE with a hitbox 0.6 wide and 1.95 tall; the string passed to build is
     * its id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EconomyTrader>> TRADER = ENTITY_TYPES.register("economy_trader",
            () -> EntityType.Builder.of(EconomyTrader::new, MobCategory.CREATURE).sized(0.6F, 1.95F).build("economy_trader"));

    static {
        // The tab lists every ITEMS entry in registration order, so new items appear without being
        // added here. Its icon is the shop manager's block item.
        TABS.register(ID, () -> CreativeModeTab.builder()
                .title(Component.literal("FenveRix"))
                .icon(() -> new ItemStack(MANAGER.get()))
                .displayItems((params, output) -> ITEMS.getEntries().forEach(x -> output.accept(x.get())))
                .build());
    }

    /**
     * Class initialization, and with it every registration above, completes before this body runs.
     */
    public FenveRix(IEventBus bus, ModContainer container) {
        // ClientConfig.SPEC is registered as the CLIENT config and ServerConfig.SPEC as the SERVER
        // config.
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        // Each register is attached to the mod bus so that its entries are created when that
        // registry's registration event fires.
        ITEMS.register(bus);
        BLOCKS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        RECIPES.register(bus);
        ENTITY_TYPES.register(bus);
        // Sound events declared in ModSounds go through their own register and need attaching as
        // well.
        ModSounds.SOUNDS.register(bus);
        // A mob's type needs its attributes, or the trader cannot be created.
        bus.addListener((EntityAttributeCreationEvent event) -> event.put(TRADER.get(), Mob.createMobAttributes().build()));
        // Packet registration listens on the mod bus alongside the registers.
        bus.addListener(Packets::register);
        // Passing the class registers its static @SubscribeEvent methods on the game bus, where
        // the interaction, break, explosion and command events are posted.
        NeoForge.EVENT_BUS.register(Events.class);
        // ClaimTaxCompat.init is called only when the ftbchunks mod is loaded.
        if (ModList.get().isLoaded("ftbchunks")) ClaimTaxCompat.init();
    }
}
