// Stand-in for the host's API: pass, or interrupt with false, carrying an object.
package dev.architectury.event;

public final class CompoundEventResult<T> {
    private static final CompoundEventResult<?> PASS = new CompoundEventResult<>(false, null);
    private final boolean interruptFalse;
    private final T object;

    private CompoundEventResult(boolean interruptFalse, T object) { this.interruptFalse = interruptFalse; this.object = object; }

    @SuppressWarnings("unchecked")
    public static <T> CompoundEventResult<T> pass() { return (CompoundEventResult<T>) PASS; }
    public static <T> CompoundEventResult<T> interruptFalse(T object) { return new CompoundEventResult<>(true, object); }

    public boolean interruptsFurtherEvaluation() { return interruptFalse; }
    /**
     * Every interrupt here is false, while Architectury's can also be true or default.
     */
    public boolean isFalse() { return interruptFalse; }
    public T object() { return object; }
}
