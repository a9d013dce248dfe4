/*
 * Declares a reversible text transform in which decode undoes encode.
 */
package app.crypto;

public interface StringCipher {
    String encode(String text);

    String decode(String text);
}
