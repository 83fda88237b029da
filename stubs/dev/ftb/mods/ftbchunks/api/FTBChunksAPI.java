// Stand-in for the host's API: entry point of FTB Chunks.
package dev.ftb.mods.ftbchunks.api;

public final class FTBChunksAPI {
    private static final API API = new API();

    public static API api() { return API; }

    public static final class API {
        private Object server;
        private ClaimedChunkManager manager;

        /** The claims of the running server: a new server (as at server start) gets a new manager. */
        public ClaimedChunkManager getManager() {
            if (manager == null || server != standin.Bridge.server()) { server = standin.Bridge.server(); manager = new ClaimedChunkManager(); }
            return manager;
        }
    }
}
