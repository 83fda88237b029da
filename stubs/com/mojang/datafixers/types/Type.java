// Stand-in for the host's API: a datafixer type (block entity types are built with null here).
package com.mojang.datafixers.types;

public interface Type<A> {}
