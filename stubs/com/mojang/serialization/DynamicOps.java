// Stand-in for the host's API: a data format for codecs (only NBT exists here).
package com.mojang.serialization;

public interface DynamicOps<T> {
    /** The plain format under any wrapping (registry) ops. */
    default DynamicOps<T> base() { return this; }
}
