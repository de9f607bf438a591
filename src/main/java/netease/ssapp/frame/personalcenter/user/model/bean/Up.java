/*
 * Holds two text values for parceling, plus save methods that write a passed value to shared
 * preferences under keys starting with up_. Setters change only the field and save methods only
 * the preferences, so neither updates the other.
 */
package netease.ssapp.frame.personalcenter.user.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import ne.sh.utils.commom.misc.PrefsUtil;

public class Up implements Parcelable {
    private String pageNumber;
    private String madr;


    public Up() {
    }

    public String getPn() {
        return pageNumber;
    }

    public void setPn(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void savePn(String pageNumber) {
        // Stores the argument as passed, without the empty-string concatenation that Achieve uses.
        PrefsUtil.putString("up_pn" , pageNumber);
    }


    public String getMadr() {
        return madr;
    }

    public void setMadr(String madr) {
        this.madr = madr;
    }

    public void saveMadr(String madr) {
        PrefsUtil.putString("up_madr" , madr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in Up(Parcel).
        dest.writeString(this.pageNumber);
        dest.writeString(this.madr);
    }

    public Up(Parcel source) {
        this.pageNumber = source.readString();
        this.madr = source.readString();
    }

    public static final Creator<Up> CREATOR = new Creator<Up>() {
        @Override
        public Up createFromParcel(Parcel source) {
            return new Up(source);
        }

        @Override
        public Up[] newArray(int size) {
            return new Up[size];
        }
    };
}
