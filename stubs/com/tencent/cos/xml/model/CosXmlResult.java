/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml), which no reachable registry
 * serves. Where the stored object can be read.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
