// Stand-in for the host's API: outcome of a claim or unclaim.
package dev.ftb.mods.ftbchunks.api;

public interface ClaimResult {
    String getResultId();

    default boolean isSuccess() { return false; }

    static ClaimResult customProblem(String translationKey) { return new CustomProblem(translationKey); }

    enum StandardProblem implements ClaimResult {
        NOT_OWNER, ALREADY_CLAIMED, NOT_CLAIMED;

        @Override public String getResultId() { return name().toLowerCase(); }
    }

    record CustomProblem(String getResultId) implements ClaimResult { }
}
