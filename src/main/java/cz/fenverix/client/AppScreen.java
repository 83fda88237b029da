/*
 * Draws an AppMenu screen in one of three layouts chosen by menu.mode: a mobile banking app split
 * into numbered sections, a trader price list with buy and sell buttons, or a read-only receipt.
 * Everything shown is read from the menu.view tag, and each user action is sent to the server as a
 * Packets.Action carrying the container id, an action name and a tag. init() builds every widget
 * once and tags each with a group number. update(), run at the start of each renderBg, then works
 * out section and page and shows only the widgets whose group fits. Lists are paged four rows at a
 * time from whichever list rows() picks.
 */
package cz.fenverix.client;

import cz.fenverix.economy.ActivityData;
import cz.fenverix.economy.Amounts;
import cz.fenverix.item.ReceiptItem;
import cz.fenverix.menu.AppMenu;
import cz.fenverix.net.Packets;
import cz.fenverix.shop.SavedItems;
import cz.fenverix.sound.ModSounds;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class AppScreen extends AbstractContainerScreen<AppMenu> {
    /**
     * The buttons and renderBg use sections 0 to 7: 0 is home, 1 is bank, 2 is the transfer form,
     * 3 is history, 4 is professions, 5 is transfer confirmation, 6 is contacts and 7 is property
     * tax. Outside mobile mode section stays 0, and page is a zero-based page of four rows.
     */
    private int section, page; private boolean saveRecipient;
    private Button saveToggle, confirm; private EditBox account, amount, recipientName;
    /**
     * The value is a section number, or -1 for a widget that is always shown, or -2 for paging
     * widgets. Insertion order matters because update() pairs the section 6 buttons by their
     * position in this map.
     */
    private final Map<AbstractWidget, Integer> widgets = new LinkedHashMap<>();
    /**
     * Filled as row0 buy, row0 sell, row1 buy and so on, so index i means row i/2 and buy when i
     * is even.
     */
    private final List<Button> marketButtons = new ArrayList<>();
    /**
     * 300 by 230 matches the panel that renderBg fills.
     */
    public AppScreen(AppMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); imageWidth = 300; imageHeight = 230; }
    private Component t(String key) { return Component.translatable("fenverix.ui." + key); }
    /**
     * x and y are offsets from leftPos and topPos. The mobile flag and the back flag ("back" or
     * "cancel") only pick the press sound in AppButton.
     */
    private Button button(String key, int x, int y, int w, int h, int group, Runnable action) {
        var b = addRenderableWidget(new AppButton(leftPos+x, topPos+y, w, h, t(key), b2 -> action.run(), menu.mode == AppMenu.MOBILE, key.equals("back") || key.equals("cancel")));
        widgets.put(b, group); return b;
    }
    private void send(String action, CompoundTag data) { PacketDistributor.sendToServer(new Packets.Action(menu.containerId, action, data)); }
    /**
     * Clearing focus stops an edit box from a section that is now hidden from keeping keyboard
     * focus.
     */
    private void navigate(int s) { section = s; page = 0; setFocused(null); }
    private void saveContact() { var data = new CompoundTag(); data.putString("Account", account.getValue()); data.putString("Name", recipientName.getValue()); send("contact_save", data); }
    @Override protected void init() {
        super.init(); widgets.clear(); marketButtons.clear();
        if (menu.mode != AppMenu.MOBILE) {
            // Trader buttons sit in group 0, which is always the section outside mobile mode.
            if (menu.mode == AppMenu.TRADER) for (int i=0;i<4;i++) for (boolean buy : new boolean[]{true,false}) {
                int row=i; marketButtons.add(button(buy?"market_buy":"market_sell", buy?150:220, 55+i*31, 66, 22, 0, () -> {
                    // The product index is worked out when the button is pressed, from the current
                    // page: page 1, row 2 gives product 6. A press on a row past the list end
                    // sends nothing, and the price sent is the one the client currently shows.
                    int j = page*4+row; var prices = menu.view.getList("Prices", Tag.TAG_COMPOUND); if (j >= prices.size()) return;
                    var data = new CompoundTag(); data.putInt("Product", j); data.putBoolean("Buy", buy); data.putLong("Price", prices.getCompound(j).getLong(buy?"Buy":"Sell")); send("market", data);
                }));
            }
        } else {
            // Group 0 buttons form the home menu, and group 1 buttons form the bank section.
            button("mobile_bank", 14, 53, 272, 34, 0, () -> navigate(1));
            button("mobile_history", 14, 97, 272, 34, 0, () -> navigate(3));
            button("professions", 14, 141, 272, 34, 0, () -> navigate(4));
            button("mobile_transfer", 14, 119, 132, 26, 1, () -> navigate(2));
            button("contacts", 154, 119, 132, 26, 1, () -> navigate(6));
            button("property_tax", 14, 155, 272, 26, 1, () -> navigate(7));
            account = addRenderableWidget(new EditBox(font, leftPos+14, topPos+64, 272, 20, t("account_id"))); account.setMaxLength(32); widgets.put(account, 2);
            // The filter accepts only digits, dots and commas. The raw text is sent unparsed with
            // "prepare".
            amount = addRenderableWidget(new EditBox(font, leftPos+158, topPos+106, 128, 20, t("amount"))); amount.setMaxLength(16); amount.setFilter(s -> s.matches("[0-9.,]*")); widgets.put(amount, 2);
            recipientName = addRenderableWidget(new EditBox(font, leftPos+14, topPos+106, 128, 20, t("recipient_name"))); recipientName.setMaxLength(32); widgets.put(recipientName, 2);
            button("save_contact", 14, 135, 128, 18, 2, this::saveContact); button("contacts", 158, 135, 128, 18, 2, () -> navigate(6));
            // The server gets the three raw field values. When the view later holds a Nonce,
            // update() moves the screen to section 5.
            button("review_transfer", 14, 163, 272, 24, 2, () -> { var d = new CompoundTag(); d.putString("Account", account.getValue()); d.putString("Amount", amount.getValue()); d.putString("Name", recipientName.getValue()); send("prepare", d); });
            // Without a Nonce in the view this press sends nothing, and update() also greys the
            // button out in that case.
            confirm = button("confirm_transfer", 14, 150, 132, 24, 5, () -> { var d=new CompoundTag(); if(menu.view.hasUUID("Nonce")) {d.putUUID("Nonce", menu.view.getUUID("Nonce")); d.putBoolean("SaveRecipient", saveRecipient); send("transfer", d);} });
            // update() holds the screen on section 5 while the view still has a Nonce, so this
            // navigate(2) only sticks once the Nonce is gone.
            button("cancel", 154, 150, 132, 24, 5, () -> { send("cancel", new CompoundTag()); navigate(2); }); saveToggle = button("save_recipient_off", 14, 176, 272, 12, 5, () -> saveRecipient = !saveRecipient);
            // Each contact row has a select button and a remove button. Select reads the contact
            // before navigate(2), because rows() switches from Contacts to History once the
            // section changes. It then fills the form, leaves the name blank when it equals the
            // account, clears the amount and focuses it.
            for (int i=0;i<4;i++) { int row=i; button("select", 14, 53+i*32, 230, 27, 6, () -> { int j=page*4+row; if(j<rows().size()){ var c=rows().getCompound(j); String a=c.getString("Account"), n=c.getString("Name"); navigate(2); account.setValue(a); recipientName.setValue(n.equals(a)?"":n); amount.setValue(""); setFocused(amount);} }); button("remove_short", 250, 53+i*32, 36, 27, 6, () -> { int j=page*4+row; if(j<rows().size()){ var d=new CompoundTag(); d.putUUID("Player", rows().getCompound(j).getUUID("Player")); send("contact_remove", d);} }); }
            // Two jobs per row: job index 3 lands at x 154, y 118.
            for (int i=0;i<ActivityData.JOBS.size();i++) { String job=ActivityData.JOBS.get(i); button("job_"+job, 14+(i%2)*140, 78+(i/2)*40, 132, 30, 4, () -> { var d=new CompoundTag(); d.putString("Role", job); send("profession", d); }); }
        }
        // Next only moves on while a further page has rows: with 9 rows on page 1, 2*4=8 is below
        // 9, so it goes to page 2.
        button("previous_short", 14, 191, 32, 20, -2, () -> { if(page>0) page--; }); button("next_short", 52, 191, 32, 20, -2, () -> { if((page+1)*4<rows().size()) page++; });
        // Inside the mobile app, back returns to the home section, and leaving the confirm step
        // also tells the server to cancel and drops the Nonce here, so update() keeps home. On
        // the home section, or outside mode 0, it closes the screen.
        button("back", 214, 191, 72, 20, -1, () -> { if(menu.mode==AppMenu.MOBILE && section!=0){ if(section==5){ send("cancel", new CompoundTag()); menu.view.remove("Nonce"); } navigate(0);} else onClose(); });
    }
    /**
     * The trader screen reads Prices, the receipt reads Goods, and the mobile app reads Contacts
     * on section 6 and History everywhere else.
     */
    private ListTag rows() { return menu.view.getList(menu.mode==AppMenu.TRADER?"Prices":menu.mode==AppMenu.RECEIPT?"Goods":(section==6?"Contacts":"History"), Tag.TAG_COMPOUND); }
    /**
     * Runs on every background frame, so section follows the server view. While the view holds a
     * Nonce the screen is held on section 5. Once the Nonce goes, a "fenverix.transfer_sent"
     * message moves it to 1 and any other outcome back to 2. Page is clamped to the last page of
     * four rows, and to 0 when the list is empty.
     */
    private void update() { if (menu.mode==AppMenu.MOBILE) { if(menu.view.hasUUID("Nonce")) section=5; else if(section==5) section=menu.view.getString("Message").equals("fenverix.transfer_sent")?1:2; } int n=rows().size(); page=Math.clamp(page,0,Math.max(0,(n-1)/4));
        // Group -2 widgets are shown outside mobile mode, and in mobile mode only on history and
        // contacts.
        for(var e:widgets.entrySet()){int s=e.getValue(); e.getKey().visible=s==section||s==-1||s==-2&&(menu.mode!=AppMenu.MOBILE||section==3||section==6);}
        if(saveToggle!=null) saveToggle.setMessage(t(saveRecipient?"save_recipient_on":"save_recipient_off")); if(confirm!=null) confirm.active=menu.view.hasUUID("Nonce");
        // i counts group 6 buttons in map order, so i/2 is the row and an even i is that row's
        // select button. Its label is cut to 214 pixels and shows just the account when the name
        // equals it.
        if(section==6){int i=0; for(var e:widgets.entrySet()) if(e.getValue()==6&&e.getKey() instanceof Button b){int j=page*4+i/2; b.visible=j<n; if(i%2==0&&j<n){var c=rows().getCompound(j); b.setMessage(Component.literal(font.plainSubstrByWidth(c.getString("Name").equals(c.getString("Account"))?c.getString("Account"):c.getString("Name")+" · "+c.getString("Account"),214)));} i++;}}
        // Prices are stored in hundredths: a Buy value of 1250 is shown as "12.50", using the root
        // locale so the decimal point never turns into a comma.
        if(menu.mode==AppMenu.TRADER) for(int i=0;i<marketButtons.size();i++){var b=marketButtons.get(i); int j=page*4+i/2; b.visible=j<n; if(j<n) b.setMessage(Component.literal((i%2==0?t("market_buy"):t("market_sell")).getString()+" "+String.format(Locale.ROOT,"%.2f",rows().getCompound(j).getLong(i%2==0?"Buy":"Sell")/100.0)));}
    }
    /**
     * Text wider than w is cut to w-8 pixels and given an ellipsis, so that it stays inside its
     * box.
     */
    private void line(GuiGraphics g, Component c, int x, int y, int w, int color) { String s=c.getString(); if(font.width(s)>w) s=font.plainSubstrByWidth(s,w-8)+"…"; g.drawString(font,s,leftPos+x,topPos+y,color,false);} private void line(GuiGraphics g,String s,int x,int y,int w,int color){line(g,Component.literal(s),x,y,w,color);}
    /**
     * The time is formatted in the system time zone, and any failure shows a dash.
     */
    private String date(long t) { try { return DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss").format(Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault())); } catch(Exception e){ return "—"; } }
    @Override protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        // update() runs before anything is drawn so this frame uses the current section, page and
        // widget visibility.
        update(); g.fill(leftPos,topPos,leftPos+300,topPos+230,0xFF101A29); g.fillGradient(leftPos+1,topPos+1,leftPos+299,topPos+30,0xFF294E65,0xFF1C374C); g.fill(leftPos+1,topPos+30,leftPos+299,topPos+31,0xFF54B7B1); line(g,title,14,11,272,0xE5EDF3); var v=menu.view;
        // In history, the sign, the colour and the shown magnitude all follow Change: -500 is
        // drawn in red as a minus sign followed by the format of 500. The next bill date is drawn
        // only when it is positive.
        if(menu.mode==AppMenu.MOBILE){ if(section==0) line(g,t("mobile_welcome"),14,36,272,0xA1B7C8); if(section==1){line(g,t("account_id"),14,46,272,0xA1B7C8); line(g,v.getString("Account"),14,62,272,0xE5EDF3); line(g,Amounts.format(v.getLong("Balance")),14,90,272,0x8DDDBA);} if(section==2){line(g,t("recipient_account"),14,49,272,0xA1B7C8); line(g,t("recipient_name"),14,94,128,0xA1B7C8); line(g,t("amount"),158,94,128,0xA1B7C8); line(g,t("bank_mobile_only"),14,36,272,0xA1B7C8);} if(section==5){line(g,t("confirm_transfer"),14,47,272,0xE5EDF3); line(g,v.getString("RecipientAccount"),14,70,272,0x8DDDBA); line(g,v.getString("RecipientName"),14,87,272,0xE5EDF3); line(g,Amounts.format(v.getLong("TransferAmount")),14,116,272,0x8DDDBA);} if(section==3){line(g,t("mobile_history"),14,38,272,0xA1B7C8); var rs=rows(); for(int i=0;i<4&&page*4+i<rs.size();i++){var e=rs.getCompound(page*4+i); int y=54+i*32; g.fill(leftPos+12,topPos+y-2,leftPos+288,topPos+y+28,0xFF1C2A3A); long ch=e.getLong("Change"); line(g,(ch>=0?"+":"−")+Amounts.format(Math.abs(ch))+" · "+e.getString("Other"),18,y,264,ch>=0?0x8DDDBA:0xF38B92); line(g,date(e.getLong("Time"))+" · "+Component.translatable("fenverix.tx."+e.getString("Kind")).getString(),18,y+13,264,0xA1B7C8);} } if(section==6) line(g,t("contacts"),14,37,272,0xA1B7C8); if(section==7){var tax=v.getCompound("Tax"); line(g,t("property_tax"),14,42,272,0xE5EDF3); line(g,Component.translatable(tax.getBoolean("Enabled")?"fenverix.tax_details":"fenverix.tax_disabled",tax.getInt("Chunks"),tax.getInt("FreeChunks")),14,63,272,0xA1B7C8); line(g,Component.translatable("fenverix.tax_daily",Amounts.format(tax.getLong("Daily"))),14,86,272,0x8DDDBA); line(g,Component.translatable("fenverix.tax_debt",Amounts.format(tax.getLong("Debt"))),14,106,272,0xFFCD91); line(g,Component.translatable("fenverix.tax_grace",tax.getInt("GraceDays")),14,128,272,0xA1B7C8); if(tax.getLong("NextBill")>0) line(g,date(tax.getLong("NextBill")),14,148,272,0xA1B7C8); line(g,t("tax_keeps_land"),14,169,272,0xA1B7C8);} if(section==4){line(g,t("professions"),14,44,272,0xE5EDF3); line(g,Component.translatable("fenverix.ui.job_"+v.getString("Role")),14,60,272,0x8DDDBA); line(g,Component.translatable("fenverix.ui.job_level",v.getInt("JobLevel"),v.getInt("JobBonus")),14,157,272,0x8DDDBA); line(g,Amounts.format(v.getLong("Earned"))+" / "+Amounts.format(v.getInt("DailyCap")),14,177,272,0xA1B7C8);} }
        else if(menu.mode==AppMenu.TRADER){line(g,Amounts.format(v.getLong("Balance")),14,38,272,0x8DDDBA); var rs=rows(); for(int i=0;i<4&&page*4+i<rs.size();i++){var e=rs.getCompound(page*4+i); ItemStack s=SavedItems.read(minecraft.level.registryAccess(),e.getCompound("Item")); int y=57+i*31; g.renderItem(s,leftPos+14,topPos+y); line(g,s.getCount()+"× "+s.getHoverName().getString(),36,y+4,108,0xE5EDF3);}}
        else {line(g,ReceiptItem.confirmationLine(v),14,39,272,0x8DDDBA); line(g,ReceiptItem.buyerLine(v,date(v.getLong("Time"))),14,55,272,0xA1B7C8); line(g,v.getString("Shop")+" · "+v.getString("Method"),14,71,272,0xE5EDF3); var rs=rows(); for(int i=0;i<4&&page*4+i<rs.size();i++){var e=rs.getCompound(page*4+i); g.renderItem(SavedItems.read(minecraft.level.registryAccess(),e.getCompound("Item")),leftPos+14,topPos+88+i*20); line(g,e.getInt("Count")+"× "+e.getString("Name"),36,92+i*20,250,0xE5EDF3);} line(g,PriceText.total(v.getLong("Total")),14,174,272,0x8DDDBA);}
        // A non-empty Message is shown as a translation key. The page count rounds up with a
        // minimum of 1, so 9 rows show "/ 3" and an empty list shows "1 / 1".
        String m=v.getString("Message"); if(!m.isEmpty()) line(g,Component.translatable(m),14,216,272,0xFFCD91); if(widgets.values().contains(-2)&&(menu.mode!=AppMenu.MOBILE||section==3||section==6)) line(g,(page+1)+" / "+Math.max(1,(rows().size()+3)/4),96,197,100,0xA1B7C8);
    }
    @Override protected void renderLabels(GuiGraphics g,int x,int y){}
    /**
     * 256 and 258 are the GLFW codes for Escape and Tab. Every other key goes to a focused,
     * visible and active edit box and is consumed, so keys such as the inventory key are typed
     * rather than acting on the screen.
     */
    @Override public boolean keyPressed(int k,int s,int m){ if(k!=256&&k!=258&&getFocused() instanceof EditBox b&&b.visible&&b.active){b.keyPressed(k,s,m);return true;} return super.keyPressed(k,s,m); }
    /**
     * The receipt's header lines can be cut short by line(). Hovering over their 272 by 30 area
     * shows both lines in full as a tooltip.
     */
    @Override public void render(GuiGraphics g,int x,int y,float p){ super.render(g,x,y,p); renderTooltip(g,x,y); if(menu.mode==AppMenu.RECEIPT&&x>=leftPos+14&&x<leftPos+286&&y>=topPos+38&&y<topPos+68){var v=menu.view; g.renderTooltip(font, List.of(ReceiptItem.confirmationLine(v),ReceiptItem.buyerLine(v,date(v.getLong("Time")))), Optional.empty(), x,y);} }

    private static final class AppButton extends Button {
        private final boolean mobile, back;
        AppButton(int x, int y, int w, int h, Component m, OnPress p, boolean mobile, boolean back) { super(x,y,w,h,m,p,DEFAULT_NARRATION); this.mobile=mobile; this.back=back; }
        /**
         * Mobile buttons play the mod's click sound, or its back sound for back and cancel. The
         * other modes keep the standard button sound.
         */
        @Override public void playDownSound(SoundManager s) { if(mobile) ClientAudio.ui(back?ModSounds.MOBILE_BACK:ModSounds.MOBILE_CLICK); else super.playDownSound(s); }
    }
}
