// Stand-in for brigadier's CommandSyntaxException: a checked parse error that carries the input
// text and the cursor where parsing failed, and prints them the way brigadier does.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    /** How many characters before the cursor the context shows. */
    public static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, true, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, then " at position N: ...text<--[HERE]" when the input is known. */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }

    /** Up to ten characters before the cursor followed by "<--[HERE]", or null without input. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        if (end > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(input, Math.max(0, end - CONTEXT_AMOUNT), end);
        builder.append("<--[HERE]");
        return builder.toString();
    }
}
