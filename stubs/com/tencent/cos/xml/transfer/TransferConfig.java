/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml), which no reachable registry
 * serves. The app keeps the defaults; the stand-in has no settings.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
