/*
 * Holds a friend reply flag together with the UserInformation it refers to, as a plain bean marked
 * Parcelable, with getters and setters for both fields.
 */
package netease.ssapp.frame.personalcenter.friend.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RefFriendBean  implements Parcelable {
    private boolean isReply;
    private UserInformation userInformation;

    public RefFriendBean() {

    }


    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public UserInformation getUserInformation() {
        return userInformation;
    }

    public void setUserInformation(UserInformation userInformation) {
        this.userInformation = userInformation;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


}
