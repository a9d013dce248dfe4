package com.wn518.volley.toolbox;

import javax.net.ssl.SSLException;

/**
 * Stand-in for the maker's Volley fork: thrown by StringRequest.checkServerCertificate when the
 * server's certificate chain is not the expected one; the request then fails.
 */
public class SSLCertChainException extends SSLException {
    public SSLCertChainException(String message) {
        super(message);
    }
}
