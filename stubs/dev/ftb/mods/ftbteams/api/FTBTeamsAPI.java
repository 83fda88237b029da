// Stand-in for the host's API: entry point of FTB Teams.
package dev.ftb.mods.ftbteams.api;

public final class FTBTeamsAPI {
    private static final API API = new API();

    public static API api() { return API; }

    public static final class API {
        private Object server;
        private TeamManager manager;

        /** The teams of the running server: a new server (as at server start) gets a new manager. */
        public TeamManager getManager() {
            if (manager == null || server != standin.Bridge.server()) { server = standin.Bridge.server(); manager = new TeamManager(); }
            return manager;
        }
    }
}
