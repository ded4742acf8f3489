// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (host library, not the mod's).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null) {
            return message;
        }
        // Unlike Brigadier, a negative cursor isn't caught, so substring throws.
        int end = Math.min(input.length(), cursor);
        String context = (end > 10 ? "..." : "") + input.substring(Math.max(0, end - 10), end) + "<--[HERE]";
        return message + " at position " + cursor + ": " + context;
    }
}
