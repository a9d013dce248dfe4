/*
 * Computes h = h*mul + char over every character, wrapping on int overflow; an empty string gives
 * 0.
 */
package app.crypto;

public class StringHash {
    public static int hash(String str, int mul) {
        int h = 0;
        int i;
        char[] cs = str.toCharArray();
        if (cs.length > 0) {
            for (i = 0; i < cs.length; i++) {
                h = cs[i] + (h * mul);
            }
        }
        return h;
    }
}
