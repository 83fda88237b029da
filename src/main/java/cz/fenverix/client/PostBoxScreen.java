/*
 * Runs a post box with three sections, inbox, packing and sending, held in menu.section and
 * switched by tab buttons. Each switch is also reported to the server. In the sending section,
 * contacts from the synced view are listed three per page. Clicking one sends "post_prepare".
 * While the view holds a Token, the screen shows a modal confirmation. Yes returns the token with
 * "post_send" and no sends "post_cancel". Meanwhile all other mouse, drag and most key input is
 * swallowed. controls() runs at the start of each renderBg and derives every button's visibility
 * and enabled state from the section, page, contact list and modal flag.
 */
package cz.fenverix.client;

import cz.fenverix.menu.PostBoxMenu;
import cz.fenverix.net.Packets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

public class PostBoxScreen extends AbstractContainerScreen<PostBoxMenu> {
    private final List<Button> tabs = new ArrayList<>();
    private final List<Button> recipients = new ArrayList<>();
    private Button pack, previous, next, yes, no;
    private int page;

    public PostBoxScreen(PostBoxMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 320; imageHeight = 238;
    }

    private Component translate(String key) { return Component.translatable("fenverix.ui." + key); }
    /**
     * Wraps a translated, positioned button whose click runs the given action, offset by the
     * panel's top-left corner.
     */
    private Button button(String key, int x, int y, int w, int h, Runnable action) {
        return addRenderableWidget(Button.builder(translate(key), b -> action.run())
            .bounds(leftPos + x, topPos + y, w, h).build());
    }
    private void send(String key, CompoundTag data) {
        PacketDistributor.sendToServer(new Packets.Action(menu.containerId, key, data));
    }
    private ListTag contacts() {
        return menu.view.getList("Contacts", Tag.TAG_COMPOUND);
    }
    /**
     * The server's view carrying a Token is the only signal that a send awaits confirmation; every
     * modal check goes through here.
     */
    private boolean confirming() { return menu.view.hasUUID("Token"); }

    @Override protected void init() {
        super.init();
        tabs.clear(); recipients.clear();
        String[] keys = {"post_inbox", "post_packing", "post_sending"};
        for (int i = 0; i < 3; i++) {
            final int tab = i;
            tabs.add(button(keys[i], 12 + i * 100, 30, 96, 18, () -> {
                // The section is set locally at once, so the screen switches without waiting for
                // the server, and the new value is reported too.
                menu.section = tab; CompoundTag data = new CompoundTag(); data.putInt("Section", tab);
                send("post_section", data);
            }));
        }
        pack = button("post_pack", 164, 132, 144, 14, () -> send("post_pack", new CompoundTag()));
        for (int r = 0; r < 3; r++) {
            final int row = r;
            recipients.add(addRenderableWidget(Button.builder(Component.empty(), b -> {
                // Index into the full contact list, for example page 1, row 2 gives 5. Clicks past
                // the end send nothing.
                int index = page * 3 + row;
                if (index >= contacts().size()) return;
                CompoundTag data = new CompoundTag(); data.putUUID("Player", contacts().getCompound(index).getUUID("Player"));
                send("post_prepare", data);
            }).bounds(leftPos + 12, topPos + 66 + r * 23, 140, 20).build()));
        }
        previous = button("previous_short", 12, 137, 24, 10, () -> { if (page > 0) page--; });
        next = button("next_short", 42, 137, 24, 10, () -> { if ((page + 1) * 3 < contacts().size()) page++; });
        yes = button("yes", 64, 119, 92, 18, () -> {
            CompoundTag data = new CompoundTag();
            // Checks the token again at click time. If the view no longer holds one, nothing is
            // sent.
            if (menu.view.hasUUID("Token")) { data.putUUID("Token", menu.view.getUUID("Token")); send("post_send", data); }
        });
        no = button("no", 164, 119, 92, 18, () -> send("post_cancel", new CompoundTag()));
    }

    private void fit(GuiGraphics graphics, String text, int x, int y, int w, int color) {
        // The Math.max guard keeps the cut width from going negative when w is narrower than the
        // ellipsis.
        if (font.width(text) > w) text = font.plainSubstrByWidth(text, Math.max(0, w - font.width("\u2026"))) + "\u2026";
        graphics.drawString(font, text, leftPos + x, topPos + y, color, false);
    }

    private void controls() {
        boolean modal = confirming();
        // The tab for the current section is disabled, and all tabs are disabled while the modal
        // is open.
        for (int i = 0; i < 3; i++) tabs.get(i).active = menu.section != i && !modal;
        pack.visible = menu.section == 1; pack.active = !modal;
        // Paging buttons only appear in the sending section. Each one is enabled only when there
        // is a page in its direction and no modal is open.
        previous.visible = next.visible = menu.section == 2; previous.active = page > 0 && !modal;
        next.active = (page + 1) * 3 < contacts().size() && !modal; yes.visible = no.visible = modal;
        for (int r = 0; r < 3; r++) {
            int index = page * 3 + r; Button button = recipients.get(r);
            // Rows show only in the sending section and only for existing contacts. They are
            // enabled only for contacts marked Available.
            button.visible = menu.section == 2 && index < contacts().size();
            if (!button.visible) continue;
            CompoundTag row = contacts().getCompound(index);
            button.setMessage(Component.literal(font.plainSubstrByWidth(row.getString("Name"), 126)));
            button.active = row.getBoolean("Available") && !modal;
        }
    }

    @Override protected void renderBg(GuiGraphics g, float partial, int x, int y) {
        controls();
        g.fill(leftPos, topPos, leftPos + 320, topPos + 238, 0xFF111C2A);
        g.fill(leftPos, topPos, leftPos + 320, topPos + 24, 0xFF253649);
        g.fill(leftPos, topPos + 24, leftPos + 320, topPos + 25, 0xFF54B7B1);
        fit(g, title.getString(), 12, 8, 296, 0xE5EDF3);
        // Only active slots get a frame, so slots turned off for the current section leave no
        // empty boxes.
        for (Slot slot : menu.slots) if (slot.isActive()) {
            int sx = leftPos + slot.x - 1, sy = topPos + slot.y - 1;
            g.fill(sx, sy, sx + 18, sy + 18, 0xFF465867); g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF0A1420);
        }
        fit(g, playerInventoryTitle.getString(), 12, 164, 60, 0x9CABB9);
        if (menu.section == 0) fit(g, translate("post_received_hint").getString(), 12, 52, 296, 0x9CABB9);
        else if (menu.section == 1) {
            fit(g, translate("post_pack_hint1").getString(), 12, 62, 144, 0xE5EDF3);
            fit(g, translate("post_pack_hint2").getString(), 12, 80, 144, 0x9CABB9);
            fit(g, translate("post_pack_hint3").getString(), 12, 98, 144, 0x9CABB9);
            fit(g, translate("post_pack_hint4").getString(), 12, 116, 144, 0x8DDDBA);
            fit(g, translate("package_short").getString(), 252, 65, 56, 0x9CABB9);
        } else {
            // Clamps the page when contacts shrink: with 4 contacts the last page is (4 - 1) / 3 =
            // 1.
            page = Math.min(page, Math.max(0, (contacts().size() - 1) / 3));
            fit(g, translate("recipients").getString(), 12, 54, 140, 0x9CABB9);
            fit(g, translate("post_outgoing").getString(), 170, 52, 138, 0x9CABB9);
            fit(g, translate("friend_cards").getString(), 170, 116, 138, 0x9CABB9);
            if (contacts().isEmpty()) fit(g, translate("insert_friend_cards").getString(), 12, 86, 140, 0xF4CA89);
            // (size + 2) / 3 rounds the page count up. 7 contacts give 3 pages, and an empty list
            // still shows "1/1".
            fit(g, (page + 1) + "/" + Math.max(1, (contacts().size() + 2) / 3), 76, 138, 76, 0x9CABB9);
        }
        String message = menu.view.getString("Message");
        if (!message.isEmpty()) fit(g, Component.translatable(message).getString(), 12, 148, 296, 0xF4CA89);
    }
    @Override protected void renderLabels(GuiGraphics g, int x, int y) {}

    @Override public boolean mouseClicked(double x, double y, int button) {
        // While confirming, only yes and no receive the click. Returning true keeps slots and the
        // other buttons from reacting.
        if (confirming()) { yes.mouseClicked(x, y, button); no.mouseClicked(x, y, button); return true; }
        return super.mouseClicked(x, y, button);
    }
    @Override public boolean mouseDragged(double x, double y, int b, double dx, double dy) { return confirming() || super.mouseDragged(x, y, b, dx, dy); }
    @Override public boolean keyPressed(int key, int scan, int modifiers) {
        // While confirming, every key is consumed except 256, the GLFW escape code, and the
        // inventory key, so the screen can still be closed.
        if (confirming() && key != 256 && key != minecraft.options.keyInventory.getKey().getValue()) return true;
        return super.keyPressed(key, scan, modifiers);
    }

    @Override public void render(GuiGraphics g, int x, int y, float partial) {
        super.render(g, x, y, partial);
        if (confirming()) {
            // Drawing 400 units forward puts the dimming layer and dialog over the slot items and
            // widgets already drawn by super.render.
            g.pose().pushPose(); g.pose().translate(0, 0, 400);
            g.fill(leftPos, topPos, leftPos + 320, topPos + 238, 0xB0000000);
            g.fill(leftPos + 42, topPos + 62, leftPos + 278, topPos + 144, 0xFF253649);
            fit(g, translate("send_order").getString(), 64, 72, 192, 0xE5EDF3);
            fit(g, menu.view.getString("RecipientName"), 64, 88, 192, 0x8DDDBA);
            fit(g, Component.translatable("fenverix.ui.package_count", menu.view.getInt("Packages")).getString(), 64, 102, 192, 0x9CABB9);
            // Yes and no were drawn beneath the overlay by super.render, so they are drawn again
            // on top of it.
            yes.render(g, x, y, partial); no.render(g, x, y, partial); g.pose().popPose();
        } else {
            renderTooltip(g, x, y);
            // Hovering the message line shows the full translated message, which fit may have cut
            // short.
            if (y >= topPos + 148 && y < topPos + 157 && !menu.view.getString("Message").isEmpty())
                g.renderTooltip(font, Component.translatable(menu.view.getString("Message")), x, y);
        }
    }
}
