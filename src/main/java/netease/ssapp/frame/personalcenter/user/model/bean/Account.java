/*
 * Holds login credentials, keeping each value both in a field and in shared preferences. The
 * getters read only from preferences under fixed keys, while the setters write the field and the
 * preference together. Parceling copies the fields, not the preferences, so a parceled copy
 * carries just the values set on that instance or read from a parcel.
 */
package netease.ssapp.frame.personalcenter.user.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import ne.sh.utils.commom.misc.PrefsUtil;

public class Account implements Parcelable {

    private String accessToken;
    private String password;
    private String imAccount;
    private String imToken;
    private String bnac ;

    public Account() {}

    /**
     * Reads the stored preference, not the field, so it returns the last value saved by setAT on
     * any Account instance.
     */
    public String getAT() {
        return PrefsUtil.getString("aT");
    }

    public void setAT(String accessToken) {
        this.accessToken = accessToken;
        PrefsUtil.putString("aT" ,accessToken);
    }

    public String getPassword() {
        return PrefsUtil.getString("p");
    }


    public void setPassword(String password) {
        this.password = password;
        PrefsUtil.putString("p" ,password);

    }

    public String getIAT() {
        return PrefsUtil.getString("IMAccount");
    }

    public void setIAT(String imAccount) {
        this.imAccount = imAccount;
        PrefsUtil.putString("IMAccount", this.imAccount);
    }

    public String getImToken() {
        return PrefsUtil.getString("IMToken");
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
        PrefsUtil.putString("IMToken" ,imToken);
    }

    public String getBnac() {
        return PrefsUtil.getString("account_bnac");
    }

    public void setBnac(String bnac) {
        this.bnac = bnac;
        PrefsUtil.putString("account_bnac" ,bnac);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Write order must match the read order in Account(Parcel); a field never set on this
        // instance is written as null.
        dest.writeString(accessToken);
        dest.writeString(password);
        dest.writeString(imAccount);
        dest.writeString(imToken);
        dest.writeString(bnac);
    }

    public Account(Parcel source) {
        this.accessToken = source.readString();
        this.password = source.readString();
        this.imAccount = source.readString();
        this.imToken = source.readString();
        this.bnac = source.readString();
    }

    /**
     * Lets Android rebuild an Account from a parcel through Account(Parcel).
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
