// Stand-in for the host's API: a command parse or execution error with its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * getMessage is the bare text here; Brigadier's adds the input and cursor position when known.
     */
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
