/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), which no reachable registry serves. Ads are a
 * service that can't be had here: every ad reports "no ad" to its listener, on the main thread.
 */
package com.qq.e.ads.nativ.express2;

/** video playing options of express ads; with no ads there is nothing to set */
public class VideoOption2 {
}
