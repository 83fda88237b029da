// Stand-in for the host's API: entry point of FTB Chunks.
package dev.ftb.mods.ftbchunks.api;

public final class FTBChunksAPI {
    private static final API API = new API();

    public static API api() { return API; }

    public static final class API {
        private final ClaimedChunkManager manager = new ClaimedChunkManager();

        public boolean isManagerLoaded() { return true; }
        public ClaimedChunkManager getManager() { return manager; }
    }
}
