// Stand-in for the host's API: the client singleton (player, level, screen, font, sounds).
package net.minecraft.client;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final Options options = new Options();
    /** GUI-scaled window size and the keys held down (GLFW codes); set by the host or a test. */
    public int guiWidth = 427, guiHeight = 240;
    public final Set<Integer> heldKeys = new HashSet<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    // Resources come from the classpath under assets/<namespace>/<path>.
    private final ResourceManager resourceManager = id -> {
        InputStream in = Minecraft.class.getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath());
        if (in == null) throw new FileNotFoundException(id.toString());
        return in;
    };

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    public void setScreen(Screen screen) {
        if (this.screen != null && screen != this.screen) this.screen.removed();
        // A null screen stays null here, while Minecraft opens the title screen when no level is
        // loaded.
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
    public SoundManager getSoundManager() { return soundManager; }
    public SkinManager getSkinManager() { return skinManager; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }

    /** Runs the task on the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    // --- host side ---

    /** Joins the client to a world: player, level, game mode, then ClientPlayerNetworkEvent.LoggingIn. */
    public void login(LocalPlayer player, ClientLevel level) {
        this.player = player;
        this.level = level;
        this.gameMode = new MultiPlayerGameMode(player.connection);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** One client tick: queued tasks, player position and game time from the server, client block entity tickers, the screen, sounds, then ClientTickEvent.Post. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null) {
            var server = player.connection.serverPlayer();
            player.setPos(server.getX(), server.getY(), server.getZ());
        }
        if (level != null && player != null) {
            level.setGameTime(player.connection.serverPlayer().level().getGameTime());
            level.tickBlockEntities();
        }
        if (screen != null) screen.tick();
        soundManager.tick(false);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the HUD event, then the open screen and its render event. The result holds the text drawn. */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(guiWidth, guiHeight);
        if (level != null) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (screen != null) {
            Screen current = screen;
            current.render(graphics, mouseX, mouseY, 0F);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(current, graphics, mouseX, mouseY, 0F));
        }
        return graphics;
    }
}
