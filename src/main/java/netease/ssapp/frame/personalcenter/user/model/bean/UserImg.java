/*
 * Holds three image-related strings for a user and moves them through parcels. Nothing is
 * persisted; values live only in the fields and in whatever parcel they are written to.
 */
package netease.ssapp.frame.personalcenter.user.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserImg implements Parcelable {
    private String userImg ;
    private String userImgLocation;
    private String userImgUrl;


    public UserImg() {
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    /**
     * The accessor names differ from the fields they touch: getMyHeadImageLocation reads
     * userImgLocation, and getMyHeadImage reads userImgUrl.
     */
    public String getMyHeadImageLocation() {
        return userImgLocation;
    }

    public void setMyHeadImageLocation(String userImgLocation) {
        this.userImgLocation = userImgLocation;
    }

    public String getMyHeadImage() {
        return userImgUrl;
    }

    public void setMyHeadImage(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in UserImg(Parcel).
        dest.writeString(this.userImg);
        dest.writeString(this.userImgLocation);
        dest.writeString(this.userImgUrl);
    }

    public UserImg(Parcel source) {
        this.userImg = source.readString();
        this.userImgLocation = source.readString();
        this.userImgUrl = source.readString();
    }

    public static final Creator<UserImg> CREATOR = new Creator<UserImg>() {
        @Override
        public UserImg createFromParcel(Parcel source) {
            return new UserImg(source);
        }

        @Override
        public UserImg[] newArray(int size) {
            return new UserImg[size];
        }
    };
}
