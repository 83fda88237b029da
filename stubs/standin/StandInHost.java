// Stand-in for the host's API: the host driver that loads a mod, runs a server, players and a client in one process.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarFile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInHost {
    public final boolean clientSide;
    public IEventBus modBus;
    public List<Class<?>> subscribers = new ArrayList<>();
    /** Problems met while loading or running that did not throw (e.g. a menu without a screen). */
    public final List<String> failures = new ArrayList<>();
    public String modId;
    public Object mod;
    public ModContainer container;
    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer clientPlayer;
    public Minecraft minecraft;
    public EntityAttributeCreationEvent attributes;
    public RegisterMenuScreensEvent menuScreens;
    public EntityRenderersEvent.RegisterRenderers renderers;
    public RegisterClientTooltipComponentFactoriesEvent tooltipFactories;

    private StandInHost(boolean clientSide) { this.clientSide = clientSide; }

    /** The host that loaded the mod: loading happens once per JVM (registries and the game bus are static), later boots reuse it. */
    private static StandInHost loader;

    /** Loads the @Mod class by name (first boot only), fires registration and setup, and starts a new server (and client, when clientSide). */
    public static synchronized StandInHost boot(String modClassName, boolean clientSide) throws Exception {
        StandInHost host = new StandInHost(clientSide);
        if (loader == null) {
            host.load(Class.forName(modClassName));
            loader = host;
        } else if (!loader.mod.getClass().getName().equals(modClassName)) {
            throw new IllegalStateException("Mod " + loader.mod.getClass().getName() + " is already loaded in this JVM");
        } else {
            host.modBus = loader.modBus; host.modId = loader.modId; host.mod = loader.mod; host.container = loader.container;
            host.subscribers = loader.subscribers; host.attributes = loader.attributes; host.menuScreens = loader.menuScreens;
            host.renderers = loader.renderers; host.tooltipFactories = loader.tooltipFactories;
        }
        Bridge.host = host;
        host.start();
        return host;
    }

    private void load(Class<?> modClass) throws Exception {
        modBus = BusBuilder.builder().build();
        modId = modClass.getAnnotation(Mod.class).value();
        Language.loadNamespace(modId);
        container = new ModContainer(modId, modBus);
        ModList.get().add(container);
        // FML can also build a mod whose constructor takes no arguments, or any mix of IEventBus,
        // ModContainer and Dist in any order. This host only finds a public constructor taking
        // exactly (IEventBus, ModContainer), and a mod without one fails to load here.
        mod = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        Dist side = clientSide ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        // FML takes @EventBusSubscriber classes from the scan data of the whole mod file. Here the
        // only candidates are classes under the mod class's own package whose bytes contain the
        // annotation's descriptor, and each must also carry the annotation at run time.
        for (String name : classNames(modClass)) {
            Class<?> c = Class.forName(name, false, modClass.getClassLoader());
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId)) || !List.of(sub.value()).contains(side)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            subscribers.add(c);
        }
        // Registration: blocks, then items, then every other registry.
        List<Registry<?>> order = new ArrayList<>();
        order.add(BuiltInRegistries.BLOCK);
        order.add(BuiltInRegistries.ITEM);
        for (var id : BuiltInRegistries.REGISTRY.keySet())
            if (!order.contains(BuiltInRegistries.REGISTRY.get(id))) order.add(BuiltInRegistries.REGISTRY.get(id));
        for (Registry<?> registry : order) modBus.post(new RegisterEvent(registry));
        attributes = modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (clientSide) {
            modBus.post(new FMLClientSetupEvent());
            menuScreens = modBus.post(new RegisterMenuScreensEvent());
            renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
            tooltipFactories = modBus.post(new RegisterClientTooltipComponentFactoriesEvent());
        }
        // Jade, when present, loads the @WailaPlugin classes it finds in the mods.
        if (ModList.get().isLoaded("jade")) snownee.jade.api.JadeLook.loadPlugins(classNames(Path.of(modClass.getProtectionDomain().getCodeSource()
                .getLocation().toURI()), modClass.getPackageName().replace('.', '/') + "/", "Lsnownee/jade/api/WailaPlugin;").stream()
                .<Class<?>>map(n -> { try { return Class.forName(n, false, modClass.getClassLoader()); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); } }).toList(), clientSide);
    }

    /** Names of the classes in the mod class's package (and below) whose class file mentions @EventBusSubscriber. */
    private static List<String> classNames(Class<?> modClass) throws IOException, URISyntaxException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        return classNames(root, modClass.getPackageName().replace('.', '/') + "/", "Lnet/neoforged/fml/common/EventBusSubscriber;");
    }

    /** Classes under root (a directory or jar) whose path starts with prefix and whose class file contains the marker. */
    private static List<String> classNames(Path root, String prefix, String marker) throws IOException {
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(root)) {
            if (!Files.isDirectory(root.resolve(prefix))) return names;
            try (var files = Files.walk(root.resolve(prefix))) {
                for (Path f : files.filter(f -> f.toString().endsWith(".class")).sorted().toList())
                    if (marked(Files.readAllBytes(f), marker)) names.add(root.relativize(f).toString().replace('\\', '/'));
            }
        } else if (Files.isRegularFile(root)) try (JarFile jar = new JarFile(root.toFile())) {
            for (var e : jar.stream().filter(e -> e.getName().startsWith(prefix) && e.getName().endsWith(".class")).toList())
                try (InputStream in = jar.getInputStream(e)) { if (marked(in.readAllBytes(), marker)) names.add(e.getName()); }
        }
        return names.stream().map(n -> n.substring(0, n.length() - 6).replace('/', '.')).toList();
    }

    private static boolean marked(byte[] classFile, String marker) {
        return new String(classFile, StandardCharsets.ISO_8859_1).contains(marker);
    }

    /** The @Mod classes in the classpath's directories (a mod under development is a directory of classes). */
    public static List<String> findModClasses() throws IOException {
        List<String> found = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator))
            if (Files.isDirectory(Path.of(entry))) found.addAll(classNames(Path.of(entry), "", "Lnet/neoforged/fml/common/Mod;"));
        return found.stream().filter(StandInHost::isMod).toList();
    }

    private static boolean isMod(String className) {
        try {
            return Class.forName(className, false, StandInHost.class.getClassLoader()).isAnnotationPresent(Mod.class);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    private void start() {
        server = new MinecraftServer();
        level = server.overworld();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        if (clientSide) {
            minecraft = new Minecraft();
            minecraft.getSoundManager().reload(); // the client loads its sound engine at start
        }
    }

    // --- players ---

    /** Adds a player to the overworld; the first player also gets the client (LocalPlayer, ClientLevel). */
    public ServerPlayer addPlayer(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, level, profile, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(player);
        if (clientSide && clientPlayer == null) {
            clientPlayer = player;
            ClientLevel clientLevel = new ClientLevel(level.dimension(), server.registryAccess());
            LocalPlayer local = new LocalPlayer(minecraft, clientLevel, new ClientPacketListener(player));
            minecraft.login(local, clientLevel);
            player.inventoryMenu.setSynchronizer(new Bridge.ClientCopy(local.inventoryMenu));
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Host setting: whether this player's client has the mod's network channels (default true). */
    public void setModded(ServerPlayer player, boolean modded) { NetworkRegistry.setModded(player.connection, modded); }

    // --- player actions ---

    /** Right-click on a block face, as the client does it: each hand tries the block, then the item's use. */
    public InteractionResult rightClickBlock(ServerPlayer player, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).relative(face, 0.5), face, pos, false);
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = useItemOn(player, hand, hit);
            if (result.consumesAction() || result == InteractionResult.FAIL) return result;
            if (!player.getItemInHand(hand).isEmpty() && (result = useItem(player, hand)).consumesAction()) return result;
        }
        return InteractionResult.PASS;
    }

    private InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        ItemStack stack = player.getItemInHand(hand);
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos)).isCanceled())
            return InteractionResult.FAIL;
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (!stack.isEmpty()) {
            InteractionResult first = stack.getItem().onItemUseFirst(stack, context);
            if (first != InteractionResult.PASS) return first;
        }
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isSecondaryUseActive() && holding)) {
            BlockState state = level.getBlockState(pos);
            ItemInteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(level, player, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        // Vanilla BlockItem.useOn places into the clicked block when that block is replaceable, as
        // with tall grass. This host always places on the neighbour across the face. It also
        // builds the placement context with the main hand, even for the off hand.
        if (stack.getItem() instanceof BlockItem) return place(player, hit.getBlockPos().relative(hit.getDirection()), stack)
                ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        return stack.useOn(context);
    }

    /** Uses the item in the hand in the air (Item.use); the hand receives the resulting stack. */
    public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Vanilla ServerPlayerGameMode.useItem returns PASS while the item is on cooldown, and in
        // creative it puts the original count back. This host does neither, so a creative use can
        // still shrink the stack.
        if (stack.isEmpty()) return InteractionResult.PASS;
        var result = stack.use(level, player, hand);
        if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /** Starts a left-click on a block; returns false when a listener cancelled it. */
    public boolean leftClickBlock(ServerPlayer player, BlockPos pos, Direction face) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled();
    }

    /** Places a block item at pos: placement state, setBlock, setPlacedBy, then EntityPlaceEvent (cancelling restores the old block). */
    public boolean place(ServerPlayer player, BlockPos pos, ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem item)) return false;
        BlockState before = level.getBlockState(pos);
        BlockPlaceContext context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, stack, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // BlockItem.getPlacementState also rejects a state that cannot survive at pos or that
        // collides with an entity; neither check runs here. The context's clicked face is always
        // UP, so a state that depends on the face follows UP. For example, a log comes out upright
        // even when placed against a wall side.
        BlockState state = item.getBlock().getStateForPlacement(context);
        if (state == null || !before.canBeReplaced(context)) return false;
        level.setBlock(pos, state, 11);
        // Unlike BlockItem.place, this skips block state and block entity data from the stack's
        // components, the placement sound and the placed-block advancement trigger.
        item.getBlock().setPlacedBy(level, pos, state, player, stack);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state)).isCanceled()) {
            level.setBlock(pos, before, 11);
            return false;
        }
        if (!player.isCreative()) stack.shrink(1);
        return true;
    }

    /** Breaks a block as the player: BreakEvent (cancellable), then removal and, outside creative, the drops. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        var blockEntity = level.getBlockEntity(pos);
        state = state.getBlock().playerWillDestroy(level, pos, state, player);
        if (!level.removeBlock(pos, false)) return false;
        state.getBlock().destroy(level, pos, state);
        // Vanilla calls playerDestroy only when the player can harvest the block, and it first
        // uses up the tool through mineBlock. Here every non-creative break drops loot whatever
        // tool is held, and the tool takes no damage.
        if (!player.isCreative()) state.getBlock().playerDestroy(level, player, pos, state, blockEntity, player.getMainHandItem().copy());
        return true;
    }

    /** An explosion over these blocks: ExplosionDetonate may spare some, the rest are removed. Returns the removed ones. */
    public List<BlockPos> explode(List<BlockPos> blocks) {
        List<BlockPos> affected = new ArrayList<>(blocks);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, affected));
        // A real explosion removes blocks through onBlockExploded with explosion loot, so blocks
        // drop items. removeBlock drops nothing, and no entities are hurt or pushed.
        affected.forEach(pos -> level.removeBlock(pos, false));
        return affected;
    }

    /** The player takes a crafted stack from a crafting grid: ItemCraftedEvent, then the stack goes to the inventory. */
    public ItemStack craft(ServerPlayer player, ItemStack result) {
        // The crafting result slot also calls the item's onCraftedBy and takes the ingredients
        // from the grid before this event. Here only the event fires, and no grid or recipe is
        // involved.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result));
        if (!player.getInventory().add(result)) player.drop(result, false);
        return result;
    }

    /** The player kills the entity: LivingDeathEvent with the player's attack as the source, then death unless cancelled. */
    public boolean kill(ServerPlayer player, LivingEntity entity) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, player.damageSources().playerAttack(player))).isCanceled()) return false;
        entity.die(player.damageSources().playerAttack(player));
        return true;
    }

    /** Right-click on an entity, as the client does it: each hand in turn, Entity.interact (a mob's mobInteract), until one consumes the action. */
    public InteractionResult interactEntity(ServerPlayer player, net.minecraft.world.entity.Entity entity) {
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = entity.interact(player, hand);
            if (result.consumesAction()) return result;
        }
        return InteractionResult.PASS;
    }

    /** Tooltip lines of a stack as the client shows them (ItemTooltipEvent included). */
    public List<Component> tooltip(ItemStack stack, boolean advanced) {
        Item.TooltipContext context = Item.TooltipContext.of(minecraft != null && minecraft.level != null ? minecraft.level : level);
        return stack.getTooltipLines(context, minecraft != null ? minecraft.player : null, advanced ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL);
    }

    /** Runs a command as the player (null: the server console) with the given permission level; returns the command's result, 0 on failure. */
    public int runCommand(ServerPlayer player, int permission, String command) {
        CommandSourceStack source = (player == null ? server.createCommandSourceStack() : player.createCommandSourceStack()).withPermission(permission);
        try {
            return server.getCommands().getDispatcher().execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    // --- time ---

    /** Runs n server ticks (levels, players, ServerTickEvent.Post), each followed by a client tick. */
    public void tick(int n) {
        for (int t = 0; t < n; t++) {
            // The client ticks once right after each server tick, in lockstep, rather than at its
            // own frame rate. Any state a client tick reads has therefore already been mirrored
            // from the server tick before it.
            server.tickServer(() -> true);
            for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
                var inventory = p.getInventory();
                for (int i = 0; i < inventory.getContainerSize(); i++)
                    if (!inventory.getItem(i).isEmpty()) inventory.getItem(i).inventoryTick(p.level(), p, i, i == inventory.selected);
                p.containerMenu.broadcastChanges();
                if (p.containerMenu != p.inventoryMenu) p.inventoryMenu.broadcastChanges();
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            }
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            if (minecraft != null && minecraft.player != null) minecraft.tick();
        }
    }

    // --- the start ---

    public static void main(String[] args) {
        // The bus logs through log4j-api; without log4j-core use its simple logger quietly.
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        try {
            List<String> mods = args.length > 0 ? List.of(args[0]) : System.getProperty("standin.mod") != null ? List.of(System.getProperty("standin.mod")) : findModClasses();
            if (mods.size() != 1) throw new IllegalStateException("Expected one @Mod class (argument, -Dstandin.mod or classpath scan), found " + mods);
            String modClass = mods.getFirst();
            StandInHost host = boot(modClass, true);
            host.addPlayer("Dev");
            host.tick(20);
            System.out.println("Loaded " + host.modId + " (" + modClass + ")");
            for (var id : BuiltInRegistries.REGISTRY.keySet()) {
                var ids = BuiltInRegistries.REGISTRY.get(id).keySet().stream().filter(k -> k.getNamespace().equals(host.modId)).sorted().toList();
                if (!ids.isEmpty()) System.out.println("  " + id.getPath() + ": " + ids.size() + " " + ids.stream().map(k -> k.getPath()).toList());
            }
            for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB)
                if (BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).getNamespace().equals(host.modId)) {
                    tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, true, host.server.registryAccess()));
                    System.out.println("  tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + ": " + tab.getDisplayItems().size() + " stacks");
                }
            System.out.println("  entity attributes: " + host.attributes.getAttributes().size());
            System.out.println("  configs: " + host.container.getConfigs().stream().map(c -> c.getType() + "(" + c.getSpec().values().size() + " values)").toList());
            System.out.println("  payloads: " + NetworkRegistry.payloads().keySet());
            System.out.println("  commands: " + host.server.getCommands().getDispatcher().getRoot().getChildren().stream().map(n -> n.getName()).toList());
            System.out.println("  event subscribers: " + host.subscribers.stream().map(Class::getSimpleName).toList());
            System.out.println("  players: " + host.server.getPlayerList().getPlayers().size() + ", ticks: " + host.server.getTickCount());
            host.failures.forEach(f -> System.out.println("FAILURE: " + f));
            if (!host.failures.isEmpty()) System.exit(1);
        } catch (Throwable e) {
            System.out.println("FAILURE: " + e);
            e.printStackTrace();
            System.exit(1);
        }
    }
}
