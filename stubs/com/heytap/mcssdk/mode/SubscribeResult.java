/*
 * Stand-in for the OPPO push SDK (com.heytap.mcssdk), which no reachable registry serves.
 * Push is a service that can't be had here: registration reports nothing and nothing is pushed.
 */
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}
