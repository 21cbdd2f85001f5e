package com.ibm.dnf.lau;

/**
 * A local authentication (LAU) key could not be read, decrypted or used.
 */
public class DnfcLauException extends Exception {

    private static final long serialVersionUID = 1L;

    public DnfcLauException(String message) {
        super(message);
    }

    public DnfcLauException(String message, Throwable cause) {
        super(message, cause);
    }
}
