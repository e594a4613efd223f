/*
 * Stand-in for BigImageViewPager (cc.shinichi.library), which no reachable registry serves: the
 * members the app calls (a customised copy: ImageInfo.noSavePicture), written from its callers.
 */
package cc.shinichi.library.view.listener;

import android.app.Activity;
import android.view.View;

public abstract class OnDownloadClickListener {

    public abstract void onClick(Activity activity, View view, int position);

    /** true: the download button only calls onClick; false: the image is also saved */
    public abstract boolean isInterceptDownload();
}
