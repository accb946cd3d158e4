// Stand-in for brigadier's StringReader: a cursor over command text with number and symbol
// readers. A missing or malformed token throws CommandSyntaxException carrying the input
// and the cursor; a malformed number puts the cursor back at the token's start, as brigadier does.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedNumber(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    /** Reads the run of digits, '.' and '-' at the cursor; empty when none is there. */
    private String readNumberToken() {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, string, cursor);
    }

    /** Puts the cursor back on the bad token, then builds the "Invalid ..." error there. */
    private CommandSyntaxException invalid(String kind, String token) {
        cursor -= token.length();
        return error("Invalid " + kind + " '" + token + "'");
    }

    public int readInt() throws CommandSyntaxException {
        String number = readNumberToken();
        if (number.isEmpty()) {
            throw error("Expected integer");
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw invalid("integer", number);
        }
    }

    public long readLong() throws CommandSyntaxException {
        String number = readNumberToken();
        if (number.isEmpty()) {
            throw error("Expected long");
        }
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            throw invalid("long", number);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String number = readNumberToken();
        if (number.isEmpty()) {
            throw error("Expected double");
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw invalid("double", number);
        }
    }

    public float readFloat() throws CommandSyntaxException {
        String number = readNumberToken();
        if (number.isEmpty()) {
            throw error("Expected float");
        }
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            throw invalid("float", number);
        }
    }

    /** Reads letters, digits and _ - . + up to the first other character; may be empty. */
    /** Reads a quoted string, whose quote is at the cursor, unescaping \" \' and \\. */
    /** A quoted string when a quote is at the cursor, otherwise an unquoted one. */
    /** Moves past c when it is the next character; otherwise throws "Expected 'c'". */
    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) {
            throw error("Expected '" + c + "'");
        }
        skip();
    }
}
