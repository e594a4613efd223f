/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary), which no reachable registry serves. The
 * app only implements these interfaces (a customised copy: getNoSavePicture, onLoadFailed(int));
 * nothing in it opens the preview.
 */
package com.previewlibrary.loader;

/** told by the loader when an image is shown, or failed (with the placeholder to show) */
public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(int placeholderResId);
}
