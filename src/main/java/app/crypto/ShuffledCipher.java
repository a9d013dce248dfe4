/*
 * Replaces each character of a text through a key-dependent permutation of a fixed character set;
 * characters outside the set pass through unchanged. The constructor sorts the set and builds a
 * shuffled copy from the key with StringHash. It then records where each shuffled character sits,
 * so decodeChar can undo encodeChar. encode and decode apply these to every character.
 */
package app.crypto;

import java.util.Arrays;

public class ShuffledCipher implements StringCipher {
    public static final String DIGITS = "0123456789";
    public static final String UPPER_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String LOWER_ALPHABET = "abcdefghijklmnopqrstuvwxyz";
    private final char[] sortedChars;
    private final char[] shuffledChars;
    private final int[] inverseIndex;
    private String key;

    /**
     * Uses the decimal text of StringHash of the unsorted set, with multiplier 99, as the key.
     */
    public ShuffledCipher(String str) {
        this(str, "" + StringHash.hash(str, 99));
    }

    public ShuffledCipher(String str, String passphrase) {
        this.sortedChars = str.toCharArray();
        this.key = passphrase;
        this.shuffledChars = new char[this.sortedChars.length];
        this.inverseIndex = new int[this.sortedChars.length];
        this.buildTable();
        this.buildInverse();
    }

    /**
     * Slot i starts at sortedChars[i] times i times every key code, with int overflow wrapping. It
     * then probes forward, wrapping to 0, until it finds an unused character. This makes
     * shuffledChars a permutation of sortedChars. Example with set "abc" and key "1", whose key
     * code is 49: slot 0 gets 'a'. For slot 1, 98*49=4802 and 4802 mod 3 is 2, giving 'c'. For
     * slot 2, 99*2*49=9702 and 9702 mod 3 is 0, which is taken, giving 'b'. The result is "acb".
     */
    private void buildTable() {
        int i;
        Arrays.sort(this.sortedChars);
        boolean[] flags = new boolean[this.sortedChars.length];
        Arrays.fill(flags, false);
        char[] keyChars = this.key.toCharArray();
        int[] keyCodes = new int[this.key.length()];
        for (i = 0; i < keyCodes.length; ++i) {
            keyCodes[i] = StringHash.hash(this.key, keyChars[i]);
        }
        // Each position takes the next unused character, starting from a key-dependent index
        i = 0;
        while (i < this.sortedChars.length) {
            int charIndex = this.sortedChars[i] * i;
            for (int m = 0; m < keyCodes.length; ++m) {
                charIndex *= keyCodes[m];
            }
            // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, so
            // idx lands in 0..length-1.
            int idx = (int) (Math.abs((long) charIndex) % this.sortedChars.length);
            while (true) {
                if (idx < this.sortedChars.length) {
                    if (!flags[idx]) {
                        flags[idx] = true;
                        this.shuffledChars[i] = this.sortedChars[idx++];
                        break;
                    }
                    ++idx;
                    continue;
                }
                idx = 0;
            }
            ++i;
        }
    }

    /**
     * Maps each character's sorted position to the slot holding it in shuffledChars; for "acb"
     * inverseIndex becomes {0, 2, 1}.
     */
    private void buildInverse() {
        for (int i = 0; i < this.shuffledChars.length; ++i) {
            char ch = this.shuffledChars[i];
            int idx = this.indexOf(ch);
            this.inverseIndex[idx] = i;
        }
    }

    private int indexOf(char ch) {
        return Arrays.binarySearch(this.sortedChars, ch);
    }

    public char encodeChar(char ch) {
        int idx = this.indexOf(ch);
        char result = ch;
        if (idx >= 0) {
            result = this.shuffledChars[idx];
        }
        return result;
    }

    /**
     * In the "acb" example, 'c' has sorted position 2, which maps to slot 1, so 'b' is returned,
     * undoing encodeChar('b').
     */
    public char decodeChar(char ch) {
        int idx = this.indexOf(ch);
        char result = ch;
        if (idx >= 0) {
            idx = this.inverseIndex[idx];
            result = this.sortedChars[idx];
        }
        return result;
    }

    @Override
    public String encode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = this.encodeChar(chars[i]);
        }
        return new String(chars);
    }

    @Override
    public String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = this.decodeChar(chars[i]);
        }
        return new String(chars);
    }
}
