// Stand-in for the host's API: a signed profile property.
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {}
