/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary), which no reachable registry serves. The
 * app only implements these interfaces (a customised copy: getNoSavePicture, onLoadFailed(int));
 * nothing in it opens the preview.
 */
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/** one image of a preview: its address, where its thumbnail sits on screen, an optional video */
public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();

    /** whether saving this image is refused */
    boolean getNoSavePicture();
}
