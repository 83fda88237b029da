/*
 * Persists the world's economy state: each player's chosen job, job XP and daily job earnings,
 * each player's trader XP and daily buy/sell counts, per-item market supply, and a set of
 * player-placed block positions. Days are counted as game time divided by 24000, and each daily
 * counter is reset lazily the first time it is touched on a later day. award() pays job income
 * into BankData accounts, and Market reads supply and trader limits from here. Every mutation
 * calls setDirty() so the overworld data storage writes the instance back through save(), and
 * load() clamps values as it reads them.
 */
package cz.fenverix.economy;

import cz.fenverix.ServerConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent per-world economy state: job progress, trader careers, market supply and
 * player-placed block positions. Saved in the overworld's data storage under
 * "fenverix_activities".
 */
public class ActivityData extends SavedData {
    /**
     * These are the only roles choose() accepts, and load() restores XP only for these names, so
     * XP for any other role is dropped on the next load.
     */
    public static final List<String> JOBS = List.of("miner","lumberjack","farmer","hunter");
    /**
     * day is the game day that earned belongs to. last and changed start at -10000 so the first
     * award and the first choose are never blocked by their cooldown checks. bonusCarry keeps the
     * fractional bonus in cents times 10000 and stays within 0..9999.
     */
    public static class Job { public String role=""; public long day=-1,earned,last=-10000,changed=-10000; public int bonusCarry; public final Map<String,Integer> xp=new HashMap<>(); }
    /**
     * xp is capped at 200, which is trader level 5. bought and sold hold per-item counts for the
     * game day in day only.
     */
    public static class TraderCareer { public int xp; public long day=-1; public final Map<String,Integer> bought=new HashMap<>(), sold=new HashMap<>(); }
    private final Map<UUID,TraderCareer> traders=new HashMap<>();
    public TraderCareer trader(UUID id){return traders.computeIfAbsent(id,x->new TraderCareer());}
    /**
     * For example, 49 XP is level 2 and 50 XP is level 3.
     */
    public static int traderLevel(int xp){return xp>=200?5:xp>=100?4:xp>=50?3:xp>=10?2:1;}
    /**
     * Counts stored for an earlier day are treated as zero here without being cleared. With a
     * stored day of 3 and tick 96000 (day 4), the whole limit is available. The result never drops
     * below 0.
     */
    public int traderRemaining(UUID id,String item,boolean buy,long tick){TraderCareer t=trader(id);return Math.max(0,ServerConfig.TRADER_PLAYER_LIMIT.get()-(tick/24000>t.day?0:(buy?t.bought:t.sold).getOrDefault(item,0)));}
    /**
     * Both maps are cleared on the first trade of a new day, before the count is added, so
     * traderRemaining and this method use the same day rule.
     */
    public void traded(UUID id,String item,boolean buy,int count,int xp,long tick){TraderCareer t=trader(id);if(tick/24000>t.day){t.day=tick/24000;t.bought.clear();t.sold.clear();}
        (buy?t.bought:t.sold).merge(item,count,Integer::sum);t.xp=Math.min(200,t.xp+xp);setDirty();}
    // Job level grows with the square root of XP (1..10); award() turns it into an earning bonus.
    public static int jobLevel(int xp){return Math.clamp(1+(int)Math.sqrt(Math.max(0,xp)/50.0),1,10);}
    /**
     * A role with no recorded XP counts as 0 XP, which is level 1.
     */
    public int level(UUID id,String role){return jobLevel(job(id).xp.getOrDefault(role,0));}
    private final Map<UUID,Job> jobs=new HashMap<>();
    private final Map<String,Integer> supply=new HashMap<>();
    /**
     * Keys use the format built by key(). The set holds at most 250000 entries, and saturated
     * records that this cap has been hit.
     */
    private final Set<String> placed=new HashSet<>();
    private boolean saturated;
    /**
     * The instance always comes from the overworld's storage, whatever level is passed, so every
     * dimension shares the same data.
     */
    public static ActivityData get(ServerLevel level){return level.getServer().overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(ActivityData::new,ActivityData::load),"fenverix_activities");}
    public Job job(UUID id){return jobs.computeIfAbsent(id,x->new Job());}
    /**
     * Reselecting the current role always succeeds and does not restart the timer. Any other
     * change is refused for 1200 ticks after the previous change. The tick>=changed test lets the
     * change through if the stored tick lies in the future. The returned strings are translation
     * keys.
     */
    public String choose(UUID id,String role,long tick){if(!JOBS.contains(role))return "fenverix.invalid_action";Job j=job(id);if(j.role.equals(role))return "fenverix.profession_selected";if(tick>=j.changed&&tick-j.changed<1200)return "fenverix.profession_wait";j.role=role;j.changed=tick;setDirty();return "fenverix.profession_selected";}
    /**
     * Returns 0 once the stored day is over, even though earned itself is only reset by award().
     */
    public long earned(UUID id,long tick){Job j=job(id);return tick/24000>j.day?0:j.earned;}

    public long award(ServerPlayer p,String role){return award(p,role,p.getServer().overworld().getGameTime());}

    /**
     * These three early returns leave the job state untouched: jobs disabled, a role other than
     * the selected one, or a call still within JOB_COOLDOWN ticks of the last award.
     */
    public long award(ServerPlayer p,String role,long tick){if(!ServerConfig.JOBS.get())return 0;Job j=job(p.getUUID());
        if(!role.equals(j.role)||tick>=j.last&&tick-j.last<ServerConfig.JOB_COOLDOWN.get())return 0;
        long day=tick/24000;if(day>j.day){j.day=day;j.earned=0;}
        int bonus=(level(p.getUUID(),role)-1)*200; // basis points: +2 % per level above the first
        // For example, if JOB_CENTS were 10 at level 3 (bonus 400), each award adds 4000 to the
        // carry. The carry goes 4000, 8000, then 12000, and that third award pays 11 cents and
        // keeps 2000. The payout is also limited to whatever is left of JOB_DAILY_CAP for the day,
        // and it is never negative.
        int carry=j.bonusCarry+ServerConfig.JOB_CENTS.get()*bonus;long amount=Math.max(0,Math.min(ServerConfig.JOB_CENTS.get()+carry/10000,ServerConfig.JOB_DAILY_CAP.get()-j.earned));
        // The cooldown, carry and XP are recorded even when the daily cap leaves nothing to pay.
        // XP stops at 4050, which is exactly level 10 (1+sqrt(81)).
        j.last=tick;j.bonusCarry=carry%10000;j.xp.merge(role,1,(current,added)->Math.min(4050,current+added));setDirty();if(amount<=0)return 0;
        BankData bank=BankData.get(p.serverLevel());BankData.Account account=bank.account(p.getUUID());
        // earned grows only when the bank balance can actually take the amount.
        if(!Amounts.canAdd(account.balance,amount))return 0;account.balance+=amount;bank.setDirty();j.earned+=amount;return amount;}
    private static String key(ServerLevel level,BlockPos pos){return level.dimension().location()+":"+pos.asLong();}
    /**
     * Once the set is full, new positions are not stored and saturated is set. From then on
     * wasPlaced reports every block as placed, and removePlaced reports every block as found.
     */
    public void placed(ServerLevel level,BlockPos pos){if(placed.size()>=250_000){if(!saturated){saturated=true;setDirty();}return;}if(placed.add(key(level,pos)))setDirty();}
    public boolean removePlaced(ServerLevel level,BlockPos pos){boolean found=placed.remove(key(level,pos));if(found)setDirty();return found||saturated;}
    public boolean wasPlaced(ServerLevel level,BlockPos pos){return saturated||placed.contains(key(level,pos));}
    public int supply(String item){return supply.getOrDefault(item,0);}
    /**
     * Adding as a long keeps a large amount from overflowing before the result is clamped to ±512.
     */
    public void trade(String item,int amount){supply.put(item,Math.clamp((long)supply(item)+amount,-512,512));setDirty();}
    public static ActivityData load(CompoundTag tag,HolderLookup.Provider provider){ActivityData d=new ActivityData();
        // Entries without an Owner UUID are skipped. Earned, BonusCarry and role XP are clamped to
        // the same ranges the live code keeps.
        ListTag list=tag.getList("Jobs",Tag.TAG_COMPOUND);for(int i=0;i<list.size();i++){CompoundTag c=list.getCompound(i);if(c.hasUUID("Owner")){Job j=new Job();j.role=c.getString("Role");j.day=c.getLong("Day");j.earned=Math.max(0,c.getLong("Earned"));j.last=c.getLong("Last");j.changed=c.getLong("Changed");j.bonusCarry=Math.clamp(c.getInt("BonusCarry"),0,9999);CompoundTag xp=c.getCompound("XP");for(String role:JOBS)j.xp.put(role,Math.clamp(xp.getInt(role),0,4050));d.jobs.put(c.getUUID("Owner"),j);}}
        CompoundTag stocks=tag.getCompound("Supply");for(String k:stocks.getAllKeys())d.supply.put(k,Math.clamp(stocks.getInt(k),-512,512));
        // Only the first 250000 positions are read. A longer list, or a saved Saturated flag,
        // marks the data as saturated.
        ListTag blocks=tag.getList("Placed",Tag.TAG_STRING);for(int i=0;i<Math.min(250_000,blocks.size());i++)d.placed.add(blocks.getString(i));d.saturated=tag.getBoolean("Saturated")||blocks.size()>250_000;
        ListTag tr=tag.getList("Traders",Tag.TAG_COMPOUND);for(int i=0;i<tr.size();i++){CompoundTag c=tr.getCompound(i);if(c.hasUUID("Owner")){TraderCareer t=new TraderCareer();t.xp=Math.clamp(c.getInt("XP"),0,200);t.day=c.getLong("Day");for(String k:c.getCompound("Bought").getAllKeys())t.bought.put(k,Math.clamp(c.getCompound("Bought").getInt(k),0,100000));for(String k:c.getCompound("Sold").getAllKeys())t.sold.put(k,Math.clamp(c.getCompound("Sold").getInt(k),0,100000));d.traders.put(c.getUUID("Owner"),t);}}
        return d;}
    @Override public CompoundTag save(CompoundTag tag,HolderLookup.Provider provider){
        // XP is written only for roles that have an entry, and load() reads a missing role as 0.
        ListTag list=new ListTag();jobs.forEach((id,j)->{CompoundTag c=new CompoundTag();c.putUUID("Owner",id);c.putString("Role",j.role);c.putLong("Day",j.day);c.putLong("Earned",j.earned);c.putLong("Last",j.last);c.putLong("Changed",j.changed);c.putInt("BonusCarry",j.bonusCarry);CompoundTag xp=new CompoundTag();j.xp.forEach(xp::putInt);c.put("XP",xp);list.add(c);});tag.put("Jobs",list);
        CompoundTag stocks=new CompoundTag();supply.forEach(stocks::putInt);tag.put("Supply",stocks);
        ListTag blocks=new ListTag();placed.forEach(k->blocks.add(StringTag.valueOf(k)));tag.put("Placed",blocks);tag.putBoolean("Saturated",saturated);
        ListTag tr=new ListTag();traders.forEach((id,t)->{CompoundTag c=new CompoundTag();c.putUUID("Owner",id);c.putInt("XP",t.xp);c.putLong("Day",t.day);CompoundTag b=new CompoundTag();t.bought.forEach(b::putInt);c.put("Bought",b);CompoundTag s=new CompoundTag();t.sold.forEach(s::putInt);c.put("Sold",s);tr.add(c);});tag.put("Traders",tr);return tag;}
}
