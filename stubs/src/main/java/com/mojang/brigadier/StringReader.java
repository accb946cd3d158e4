// Stand-in for brigadier's StringReader: a cursor over command text with the same number, symbol
// and word readers. A missing or malformed token throws CommandSyntaxException carrying the input
// and the cursor; a malformed number puts the cursor back at the token's start, as brigadier does.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private static final char SYNTAX_ESCAPE = '\\';
    private static final char SYNTAX_DOUBLE_QUOTE = '"';
    private static final char SYNTAX_SINGLE_QUOTE = '\'';

    private final String string;
    private int cursor;

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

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

    public int getRemainingLength() {
        return string.length() - cursor;
    }

    public int getTotalLength() {
        return string.length();
    }

    public String getRead() {
        return string.substring(0, cursor);
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char peek(int offset) {
        return string.charAt(cursor + offset);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedNumber(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    public static boolean isQuotedStringStart(char c) {
        return c == SYNTAX_DOUBLE_QUOTE || c == SYNTAX_SINGLE_QUOTE;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) {
            skip();
        }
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
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** Reads a quoted string, whose quote is at the cursor, unescaping \" \' and \\. */
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        char next = peek();
        if (!isQuotedStringStart(next)) {
            throw error("Expected quote to start a string");
        }
        skip();
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c == next || c == SYNTAX_ESCAPE) {
                    result.append(c);
                    escaped = false;
                } else {
                    cursor--;
                    throw error("Invalid escape sequence '" + c + "' in quoted string");
                }
            } else if (c == SYNTAX_ESCAPE) {
                escaped = true;
            } else if (c == next) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    /** A quoted string when a quote is at the cursor, otherwise an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        return isQuotedStringStart(peek()) ? readQuotedString() : readUnquotedString();
    }

    /** Moves past c when it is the next character; otherwise throws "Expected 'c'". */
    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) {
            throw error("Expected '" + c + "'");
        }
        skip();
    }
}
