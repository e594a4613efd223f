/*
 * Stand-in for BigImageViewPager (cc.shinichi.library), which no reachable registry serves: the
 * members the app calls (a customised copy: ImageInfo.noSavePicture), written from its callers.
 */
package cc.shinichi.library.view.listener;

import android.view.View;

/** parentView is the progress layout given to setProgressLayoutId */
public interface OnOriginProgressListener {
    void progress(View parentView, int progress);

    void finish(View parentView);
}
