/*
 * Carries one preview item for the preview library: an image URL, an optional video URL, screen
 * bounds and a flag about saving the picture. It writes them to a Parcel and reads them back in
 * one fixed order.
 */
package com.ralvovio.monster.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class UserViewInfo implements IThumbViewInfo {
    private String url;
    /**
     * Placeholder value kept until setUser is called; it is written to the Parcel as well.
     */
    private String user = "用户字段";
    private Rect mBounds;
    private String videoUrl;
    private boolean noSavePicture;

    /**
     * The video URL comes first and the image URL second; noSavePicture stays false.
     */
    public UserViewInfo(String videoUrl, String url) {
        this.url = url;
        this.videoUrl = videoUrl;
    }

    /**
     * Leaves videoUrl and bounds null until they are set.
     */
    public UserViewInfo(String url, boolean noSavePicture) {
        this.url = url;
        this.noSavePicture = noSavePicture;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean getNoSavePicture() {
        return noSavePicture;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }


    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, flags);
        dest.writeString(this.user);
        dest.writeString(this.videoUrl);
        dest.writeByte(this.noSavePicture ? (byte) 1 : (byte) 0);
    }

    protected UserViewInfo(Parcel in) {
        this.url = in.readString();
        // Bounds may be null; writeParcelable and readParcelable carry the null through.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
        this.user = in.readString();
        this.videoUrl = in.readString();
        // Any nonzero byte reads as true.
        this.noSavePicture = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserViewInfo> CREATOR = new Parcelable.Creator<UserViewInfo>() {
        @Override
        public UserViewInfo createFromParcel(Parcel source) {
            return new UserViewInfo(source);
        }

        @Override
        public UserViewInfo[] newArray(int size) {
            return new UserViewInfo[size];
        }
    };
}
