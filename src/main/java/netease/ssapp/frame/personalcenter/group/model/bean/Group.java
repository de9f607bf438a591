/*
 * Holds one group as plain fields and carries it between screens through a Parcel. writeToParcel
 * and the Parcel constructor handle all eleven fields in the same fixed order, and CREATOR is how
 * Android calls that constructor. Apart from that, every getter and setter stores or returns its
 * value unchanged, with no checks.
 */
package netease.ssapp.frame.personalcenter.group.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group (team): id, name, member count, intro, place (longitude and latitude in degrees), owner, the account it is stored for (uid), tag and member limit. Passed between screens as a Parcelable.
 */
public class Group implements Parcelable {
    private String gid;
    private String name;
    /**
     * The member count and maxnum are kept as text; nothing here parses them or checks that num
     * stays within maxnum.
     */
    private String num;
    private String intro;
    /**
     * Longitude and latitude default to 0.0 when a group is built with the empty constructor and
     * never set.
     */
    private double longitude;
    private double latitude;
    private String location;
    private String owner;
    private String uid;
    private String tag;
    private String maxnum;

    public Group() {
    }

    /**
     * tag is not a parameter here, so it stays null until setTag is called.
     */
    public Group(String gid, String name, String num, String intro, double longitude,
                 double latitude, String location, String owner, String uid, String maxnum) {
        this.gid = gid;
        this.name = name;
        this.num = num;
        this.intro = intro;
        this.longitude = longitude;
        this.latitude = latitude;
        this.location = location;
        this.owner = owner;
        this.uid = uid;
        this.maxnum = maxnum;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering, adding or removing
     * a field on one side only shifts every later value into the wrong field, or mixes strings and
     * doubles.
     */
    protected Group(Parcel in) {
        gid = in.readString();
        name = in.readString();
        num = in.readString();
        intro = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        location = in.readString();
        owner = in.readString();
        uid = in.readString();
        tag = in.readString();
        maxnum = in.readString();
    }

    /**
     * Required by Parcelable: Android uses createFromParcel to rebuild a Group and newArray to
     * make typed arrays of them.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset string fields survive
        // the round trip as null.
        dest.writeString(gid);
        dest.writeString(name);
        dest.writeString(num);
        dest.writeString(intro);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(location);
        dest.writeString(owner);
        dest.writeString(uid);
        dest.writeString(tag);
        dest.writeString(maxnum);
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(String maxnum) {
        this.maxnum = maxnum;
    }
}
