/*
 * Carries two text values through parcels, with separate save methods that write a given value to
 * shared preferences. The save methods do not touch the fields and the set methods do not persist,
 * so callers choose one or both.
 */
package netease.ssapp.frame.personalcenter.user.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import ne.sh.utils.commom.misc.PrefsUtil;

public class Achieve implements Parcelable {
    private String achieve;
    private String data;


    public Achieve() {
    }

    public String getAchieve() {
        return achieve;
    }

    public void setAchieve(String achieve) {
        this.achieve = achieve;
    }

    public void saveAchieve(String achieve) {
        // Concatenating with an empty string stores a null argument as the text "null".
        PrefsUtil.putString("achieve_achieve" ,""+achieve);
    }


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void saveData(String data) {
        PrefsUtil.putString("achieve_data" ,""+data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the reads in Achieve(Parcel).
        dest.writeString(this.achieve);
        dest.writeString(this.data);
    }

    public Achieve(Parcel source) {
        this.achieve = source.readString();
        this.data = source.readString();
    }

    public static final Creator<Achieve> CREATOR = new Creator<Achieve>() {
        @Override
        public Achieve createFromParcel(Parcel source) {
            return new Achieve(source);
        }

        @Override
        public Achieve[] newArray(int size) {
            return new Achieve[size];
        }
    };
}
