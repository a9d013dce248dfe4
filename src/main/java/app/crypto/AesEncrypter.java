/*
 * Passes the key and the algorithm name AES to the DESEncrypt constructor.
 */
package app.crypto;

import yao.util.encrypter.DESEncrypt;

public class AesEncrypter extends DESEncrypt {
    public AesEncrypter(String key) {
        super(key, "AES");
    }
}
