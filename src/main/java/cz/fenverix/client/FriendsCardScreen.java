/*
 * Shows a paged list of players from the menu's synced tag, five rows per page, and sends the
 * server a "friend_select" action with the UUID of the row the user clicks. init builds the row
 * and paging buttons once. renderBg clamps the page, then relabels, enables or hides each row
 * button and draws the current selection and any message. render then draws the per-row postbox
 * status and a position tooltip. The field page, the players list and the menu's view tag tie
 * these steps together.
 */
package cz.fenverix.client;

import cz.fenverix.menu.FriendsCardMenu;
import cz.fenverix.net.Packets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class FriendsCardScreen extends AbstractContainerScreen<FriendsCardMenu> {
    /**
     * Always five buttons, one per visible row. They are created in init and relabeled, disabled
     * or hidden every frame by renderBg.
     */
    private final List<Button> players = new ArrayList<>();
    private Button previous;
    private Button next;
    /**
     * Zero-based page of five rows. renderBg lowers it when the list shrinks, so clicks never
     * point past the last row.
     */
    private int page;

    public FriendsCardScreen(FriendsCardMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 300;
        imageHeight = 212;
    }

    private Component translate(String key) { return Component.translatable("fenverix.ui." + key); }
    /**
     * Read afresh on each call, so every click and frame uses the latest synced list. Each entry
     * is read for Player, Name and Available.
     */
    private ListTag rows() { return menu.view.getList("Players", Tag.TAG_COMPOUND); }

    @Override protected void init() {
        super.init();
        // init runs again when the screen is resized, so the old row buttons are dropped before
        // five new ones are added.
        players.clear();
        for (int r = 0; r < 5; r++) {
            final int row = r;
            players.add(addRenderableWidget(Button.builder(Component.empty(), button -> {
                // Index into the full list: page 2, row 3 gives 13. A click that lands past the
                // end, for example after the list shrank, sends nothing.
                int index = page * 5 + row;
                if (index >= rows().size()) return;
                CompoundTag data = new CompoundTag();
                data.putUUID("Player", rows().getCompound(index).getUUID("Player"));
                PacketDistributor.sendToServer(new Packets.Action(menu.containerId, "friend_select", data));
            }).bounds(leftPos + 12, topPos + 49 + r * 22, 276, 20).build()));
        }
        previous = addRenderableWidget(Button.builder(translate("previous_short"), b -> { if (page > 0) page--; })
            .bounds(leftPos + 12, topPos + 186, 44, 16).build());
        next = addRenderableWidget(Button.builder(translate("next_short"), b -> {
            // Advances only if a row exists beyond this page. With 5 rows page 0 stays put; with 6
            // rows it moves to page 1.
            if ((page + 1) * 5 < rows().size()) page++;
        }).bounds(leftPos + 244, topPos + 186, 44, 16).build());
        addRenderableWidget(Button.builder(translate("done"), b -> onClose()).bounds(leftPos + 110, topPos + 186, 80, 16).build());
    }

    private void fit(GuiGraphics graphics, String text, int x, int y, int w, int color) {
        // Text wider than w is cut to leave room for the ellipsis, which is then appended, so the
        // result stays within w.
        if (font.width(text) > w) text = font.plainSubstrByWidth(text, w - font.width("\u2026")) + "\u2026";
        graphics.drawString(font, text, leftPos + x, topPos + y, color, false);
    }

    @Override protected void renderBg(GuiGraphics g, float partial, int x, int y) {
        g.fill(leftPos, topPos, leftPos + 300, topPos + 212, 0xFF111C2A);
        g.fill(leftPos, topPos, leftPos + 300, topPos + 24, 0xFF253649);
        g.fill(leftPos, topPos + 24, leftPos + 300, topPos + 25, 0xFF54B7B1);
        fit(g, title.getString(), 12, 8, 276, 0xE5EDF3);
        fit(g, translate("online_players").getString(), 12, 34, 180, 0x9CABB9);
        fit(g, translate("delivery_post").getString(), 216, 34, 72, 0x9CABB9);
        ListTag rows = rows();
        // The last valid page is (size - 1) / 5. With 7 rows that is 1. With no rows it is -1 / 5,
        // which Java truncates to 0, so page never goes negative.
        page = Math.min(page, Math.max(0, (rows.size() - 1) / 5));
        for (int r = 0; r < 5; r++) {
            int index = page * 5 + r;
            Button button = players.get(r);
            // Button state is set here, during background drawing, so the widgets drawn afterwards
            // in the same frame already show it. Rows without an available postbox stay visible
            // but cannot be clicked.
            button.visible = index < rows.size();
            if (!button.visible) continue;
            CompoundTag row = rows.getCompound(index);
            button.active = row.getBoolean("Available");
            boolean selected = menu.view.hasUUID("Selected")
                && menu.view.getUUID("Selected").equals(row.getUUID("Player"));
            String name = font.plainSubstrByWidth(row.getString("Name"), 160);
            button.setMessage(Component.literal((selected ? "[x] " : "[ ] ") + name));
        }
        previous.active = page > 0; next.active = (page + 1) * 5 < rows.size();
        // If a player is selected, shows their name with the postbox position, or the no-postbox
        // text when the view has no Dimension. Otherwise shows a prompt to choose.
        fit(g, menu.view.hasUUID("Selected")
            ? menu.view.getString("Name") + " · "
                + (menu.view.contains("Dimension")
                    ? BlockPos.of(menu.view.getLong("Pos")).toShortString()
                    : translate("no_postbox").getString())
            : translate("choose_player").getString(), 12, 163, 276, 0x8DDDBA);
        String message = menu.view.getString("Message");
        if (!message.isEmpty()) fit(g, Component.translatable(message).getString(), 12, 175, 276, 0xF4CA89);
    }

    @Override protected void renderLabels(GuiGraphics g, int x, int y) {}

    @Override public void render(GuiGraphics g, int x, int y, float partial) {
        super.render(g, x, y, partial);
        // Status labels are drawn after super.render, so they sit on top of the right part of each
        // row button.
        for (int r = 0; r < 5; r++) {
            int index = page * 5 + r;
            if (index >= rows().size()) continue;
            boolean ready = rows().getCompound(index).getBoolean("Available");
            fit(g, translate(ready ? "box_available" : "no_postbox").getString(), 216, 55 + r * 22,
                72, ready ? 0x8DDDBA : 0x9CABB9);
        }
        // Hovering the band holding the summary and message lines shows the full dimension and
        // position, which the summary line leaves out.
        if (y >= topPos + 162 && y < topPos + 184 && menu.view.contains("Dimension")) {
            g.renderTooltip(font, Component.literal(menu.view.getString("Dimension") + " · "
                + BlockPos.of(menu.view.getLong("Pos")).toShortString()), x, y);
        }
    }
}
