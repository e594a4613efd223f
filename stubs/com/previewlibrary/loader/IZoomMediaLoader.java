/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary), which no reachable registry serves. The
 * app only implements these interfaces (a customised copy: getNoSavePicture, onLoadFailed(int));
 * nothing in it opens the preview.
 */
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/** how the preview loads its images */
public interface IZoomMediaLoader {
    void displayImage(Fragment fragment, String url, ImageView imageView, MySimpleTarget target);

    void displayGifImage(Fragment fragment, String url, ImageView imageView, MySimpleTarget target);

    void onStop(Fragment fragment);

    void clearMemory(Context c);
}
