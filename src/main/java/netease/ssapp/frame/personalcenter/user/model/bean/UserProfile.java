/*
 * Bundles a group list, an information object, achieve and up data, image data and three strings
 * into one parcelable object. Nested members go through writeParcelable and come back through
 * readParcelable with their own class loaders, so each nested type needs a working CREATOR. Fields
 * are public and also reachable through getters and setters; the three save methods persist a
 * value to shared preferences without touching the fields.
 */
package netease.ssapp.frame.personalcenter.user.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.PrefsUtil;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;

public class UserProfile implements Parcelable {

    /**
     * Group elements travel through writeList and readList, so each Group must be a value Parcel
     * can write, such as a Parcelable or Serializable.
     */
    public List<Group> groupList;

    public UserInformation information;
    public Achieve achieve;
    public Up up;
    public UserImg userImg ;
    public String bdyx;
    public String coins;
    public String icons;

    public UserProfile() {
    }



    public UserImg getUserImg() {
        return userImg;
    }

    public void setUserImg(UserImg userImg) {
        this.userImg = userImg;
    }


    public List<Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }


    public String getBdyx() {
        return bdyx;
    }

    public void setBdyx(String bdyx) {
        this.bdyx = bdyx;
    }

    public void saveBdyx(String bdyx) {
        // String concatenation turns a null argument into the stored text "null".
        PrefsUtil.putString("bdyx" ,""+bdyx);
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void saveCoins(String coins) {
        PrefsUtil.putString("coins" ,""+coins);
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public void saveIcons(String icons) {
        PrefsUtil.putString("icons" ,""+icons);
    }


    /**
     * Alias for getGroupList; both accessor pairs read and write the same groupList field.
     */
    public List<Group> getGroup() {
        return groupList;
    }

    public void setGroup(List<Group> group) {
        this.groupList = group;
    }


    public UserInformation getInformation() {
        return information;
    }

    public void setInformation(UserInformation information) {
        this.information = information;
    }

    public Achieve getAchieve() {
        return achieve;
    }

    public void setAchieve(Achieve achieve) {
        this.achieve = achieve;
    }

    public Up getUp() {
        return up;
    }

    public void setUp(Up up) {
        this.up = up;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes are the contract with UserProfile(Parcel); adding or reordering a field
        // here needs the same change there.
        dest.writeList(this.groupList);
        dest.writeParcelable(this.information, flags);
        dest.writeParcelable(this.achieve, flags);
        dest.writeParcelable(this.up, flags);
        dest.writeParcelable(this.userImg, flags);
        dest.writeString(this.bdyx);
        dest.writeString(this.coins);
        dest.writeString(this.icons);
    }

    public UserProfile(Parcel source) {
        // A fresh list is needed because readList appends into an existing list; a null groupList
        // written by writeList comes back as an empty list.
        this.groupList = new ArrayList<Group>();
        source.readList(this.groupList, Group.class.getClassLoader());
        // readParcelable returns null when null was written, so absent nested objects stay null
        // after a round trip.
        this.information = source.readParcelable(UserInformation.class.getClassLoader());
        this.achieve = source.readParcelable(Achieve.class.getClassLoader());
        this.up = source.readParcelable(Up.class.getClassLoader());
        this.userImg = source.readParcelable(UserImg.class.getClassLoader());
        this.bdyx = source.readString();
        this.coins = source.readString();
        this.icons = source.readString();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };



}
