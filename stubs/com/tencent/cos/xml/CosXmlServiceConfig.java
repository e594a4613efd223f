/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml), which no reachable registry
 * serves. Keeps the region and scheme it is given; the stand-in's storage is the app's server.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    private final String region;
    private final boolean https;

    CosXmlServiceConfig(Builder b) {
        region = b.region;
        https = b.https;
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
