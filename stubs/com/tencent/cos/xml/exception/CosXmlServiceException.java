/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml), which no reachable registry
 * serves. The storage server refused the request.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super("HTTP " + statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
