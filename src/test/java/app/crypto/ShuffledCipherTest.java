/*
 * Checks that encoding with an alphabet and a passphrase changes the text, never maps two alphabet
 * characters to the same one, can be decoded back, and leaves characters outside the alphabet
 * untouched.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The cipher that signs every request's secure header (WNHttpEngine): decode reverses encode. */
public class ShuffledCipherTest {
    private static final String ALPHABET =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-+=*@!$";

    @Test
    public void decodeReversesEncodeAndOutsideCharactersPassThrough() {
        ShuffledCipher cipher = new ShuffledCipher(ALPHABET, "passphrase");
        String encoded = cipher.encode(ALPHABET);
        assertNotEquals(ALPHABET, encoded);
        // Encoding the whole alphabet must give as many distinct characters as the alphabet has,
        // which means no two characters collide.
        assertEquals(ALPHABET.length(), encoded.chars().distinct().count());
        assertEquals(ALPHABET, cipher.decode(encoded));
        // This string mixes an alphabet letter with characters outside the alphabet to check that
        // a round trip keeps both.
        assertEquals("a b/中", cipher.decode(cipher.encode("a b/中")).toString());
        assertEquals(" /中.", cipher.encode(" /中."));
    }
}
