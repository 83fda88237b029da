// Stand-in for the host's API: data fixer kinds (no fixing happens here).
package net.minecraft.util.datafix;

public enum DataFixTypes {}
