/*
 * Stand-in for BigImageViewPager (cc.shinichi.library), which no reachable registry serves: the
 * members the app calls (a customised copy: ImageInfo.noSavePicture), written from its callers.
 */
package cc.shinichi.library.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String originUrl;
    private String thumbnailUrl;
    private boolean noSavePicture;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /** whether saving this image is refused */
    public boolean isNoSavePicture() {
        return noSavePicture;
    }

    public void setNoSavePicture(boolean noSavePicture) {
        this.noSavePicture = noSavePicture;
    }
}
