/*
 * Declares the server gameplay settings for professions, natural traders and property tax as one
 * NeoForge config spec, built once in a static initializer. Each value is defined on a single
 * shared builder with a translation key, a default and, for numbers, an inclusive range. The
 * public handles give access to each value, and SPEC holds the finished spec.
 */
package cz.fenverix;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Centralized, GUI-visible gameplay configuration. */
public final class ServerConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue JOB_CENTS, JOB_DAILY_CAP, JOB_COOLDOWN;
    public static final ModConfigSpec.IntValue TRADER_INTERVAL, TRADER_CHANCE, TRADER_PLAYER_LIMIT,
            TRADER_BUDGET;
    public static final ModConfigSpec.IntValue TAX_GRACE_DAYS, TAX_FREE_CHUNKS, TAX_CENTS,
            TAX_DAILY_MAX;
    public static final ModConfigSpec.BooleanValue JOBS, TRADERS, TAXES;

    static {
        // The comment and translation set on the builder attach to the define call that follows
        // them. SPEC is built only after every value is defined, so any new setting must go above
        // the build() call.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        JOBS = b.translation("fenverix.config.professionsEnabled")
                .define("professionsEnabled", true);
        // The range 1–100 rules out a zero reward. With the defaults, 2 cents per activity reaches
        // the 1000-cent daily cap after 500 activities.
        JOB_CENTS = b.comment("Cents per valid activity; all professions share the daily cap.")
                .translation("fenverix.config.professionRewardCents")
                .defineInRange("professionRewardCents", 2, 1, 100);
        JOB_DAILY_CAP = b.translation("fenverix.config.professionDailyCapCents")
                .defineInRange("professionDailyCapCents", 1000, 0, 100_000);
        // Cooldown is counted in ticks, from 1 to 1200. The default of 20 is one second at
        // Minecraft's standard 20 ticks per second.
        JOB_COOLDOWN = b.translation("fenverix.config.professionCooldownTicks")
                .defineInRange("professionCooldownTicks", 20, 1, 1200);

        TRADERS = b.translation("fenverix.config.naturalEconomyTraders")
                .define("naturalEconomyTraders", true);
        // The default of 12,000 ticks is ten minutes at 20 ticks per second, and the range keeps
        // attempts between one minute (1200) and 200 minutes (240,000).
        TRADER_INTERVAL = b.translation("fenverix.config.traderAttemptIntervalTicks")
                .defineInRange("traderAttemptIntervalTicks", 12_000, 1200, 240_000);
        // A value of 0 is allowed, so spawn attempts can still run while never succeeding.
        TRADER_CHANCE = b
                .comment("Percent chance per attempt; loaded nearby traders prevent another spawn.")
                .translation("fenverix.config.traderSpawnChancePercent")
                .defineInRange("traderSpawnChancePercent", 20, 0, 100);
        TRADER_PLAYER_LIMIT = b.translation("fenverix.config.traderDailyItemLimitPerPlayer")
                .defineInRange("traderDailyItemLimitPerPlayer", 256, 1, 4096);
        TRADER_BUDGET = b.translation("fenverix.config.traderRestockBudgetCents")
                .defineInRange("traderRestockBudgetCents", 500, 1, 100_000);

        TAXES = b.comment("FTB Chunks/JMI property tax. Never unclaims existing land.")
                .translation("fenverix.config.propertyTaxEnabled").define("propertyTaxEnabled", true);
        // Grace days, free chunks, per-chunk cents and the daily maximum may all be zero.
        TAX_GRACE_DAYS = b.translation("fenverix.config.propertyTaxGraceDays")
                .defineInRange("propertyTaxGraceDays", 7, 0, 365);
        TAX_FREE_CHUNKS = b.translation("fenverix.config.propertyTaxFreeChunks")
                .defineInRange("propertyTaxFreeChunks", 9, 0, 10_000);
        TAX_CENTS = b.translation("fenverix.config.propertyTaxCentsPerChunkPerDay")
                .defineInRange("propertyTaxCentsPerChunkPerDay", 1, 0, 100);
        TAX_DAILY_MAX = b.translation("fenverix.config.propertyTaxDailyMaxCents")
                .defineInRange("propertyTaxDailyMaxCents", 100, 0, 100_000);
        SPEC = b.build();
    }
}
