/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml), which no reachable registry
 * serves. A failure on the client side (no file, no network, no credentials).
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
