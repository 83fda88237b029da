// Stand-in for the host's API: data fixer kinds (no fixing happens here).
package net.minecraft.util.datafix;

public enum DataFixTypes { LEVEL, PLAYER, CHUNK, SAVED_DATA_COMMAND_STORAGE, SAVED_DATA_RAIDS, SAVED_DATA_MAP_DATA }
