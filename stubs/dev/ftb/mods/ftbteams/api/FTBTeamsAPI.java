// Stand-in for the host's API: entry point of FTB Teams.
package dev.ftb.mods.ftbteams.api;

public final class FTBTeamsAPI {
    private static final API API = new API();

    public static API api() { return API; }

    public static final class API {
        private final TeamManager manager = new TeamManager();

        public boolean isManagerLoaded() { return true; }
        public TeamManager getManager() { return manager; }
    }
}
