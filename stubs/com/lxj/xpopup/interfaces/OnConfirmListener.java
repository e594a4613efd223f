/*
 * Stand-in for XPopup (com.lxj.xpopup, 2.x API), which no reachable registry serves: the
 * members the app calls, written from its callers.
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
