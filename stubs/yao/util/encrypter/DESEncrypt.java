package yao.util.encrypter;

import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the yao.util encrypter library (not served): the parent of app.crypto's
 * encrypters, holding the key made from a key string for the named cipher algorithm.
 */
public class DESEncrypt {
    protected final String algorithm;
    protected final SecretKeySpec key;

    public DESEncrypt(String key, String algorithm) {
        this.algorithm = algorithm;
        this.key = new SecretKeySpec(key.getBytes(java.nio.charset.StandardCharsets.UTF_8), algorithm);
    }
}
