/*
 * Stand-in for XPopup (com.lxj.xpopup, 2.x API), which no reachable registry serves: the
 * members the app calls, written from its callers.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

/** called when the viewer shows another position, so the caller can point it at that item's view */
public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
