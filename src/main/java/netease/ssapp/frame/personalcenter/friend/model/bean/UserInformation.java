/*
 * Entity for a user's or a friend's profile: id, avatar, gender, signature, region, game logos,
 * battle-net name, IM account id, a selection flag and coordinates. The fields move between
 * screens through Parcel, where the constructor and writeToParcel must use the same field order.
 * FriendDao fills them from the friend table, and the save methods copy single values into
 * PrefsUtil. Equality and hashing depend only on the name field.
 */
package netease.ssapp.frame.personalcenter.friend.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import ne.sh.utils.commom.misc.PrefsUtil;

/**
 * 个人和好友信息数据实体类
 */
public class UserInformation implements Parcelable {
    private String uid;
    private String icon;
    /**
     * Defaults to "1" when built with the no-arg constructor; the Parcel constructor overwrites it
     * with whatever was written.
     */
    private String gender = "1";
    private String sig;//签名
    private String addr;//地区
    private String wow;//魔兽
    private String sc2;//星际
    private String hos;
    private String hs;
    private String btg;//战网
    private String d3;//暗黑
    private String name;
    private String paras;//IM账号Id
    private boolean isChoose;
    private double latitude;//纬度
    private double longitude;//经度
    /**
     * Defaults to 1; it is carried through Parcel but not through FriendDao's table, so rows read
     * from there keep 1.
     */
    private int showData = 1;

    public UserInformation() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them (note btg comes right after
     * gender, name after the choose flag); reordering either side without the other shifts every
     * later value into the wrong field.
     */
    public UserInformation(Parcel in) {
        uid = in.readString();
        icon = in.readString();
        gender = in.readString();
        btg = in.readString();
        sig = in.readString();
        addr = in.readString();
        wow = in.readString();
        sc2 = in.readString();
        hos = in.readString();
        hs = in.readString();
        d3 = in.readString();
        paras = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false, matching writeToParcel.
        isChoose = in.readByte() != 0;
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        showData = in.readInt();
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Writes the value to shared preferences under the key "uid" and leaves this object's own
     * field untouched; every other save method follows the same pattern with its own key.
     */
    public void saveUid(String uid) {
        PrefsUtil.putString("uid", uid);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void saveIcon(String icon) {
        PrefsUtil.putString("icon", icon);
    }

    public String getGender() {
        return gender;
    }

    /**
     * Sets the gender field; there is no setGender, so FriendDao uses this name when loading rows.
     */
    public void setUser_sex(String gender) {
        this.gender = gender;
    }

    public void saveGender(String gender) {
        PrefsUtil.putString("gender", gender);
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void saveSig(String sig) {
        PrefsUtil.putString("sig", sig);
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void saveAddr(String addr) {
        PrefsUtil.putString("addr", addr);
    }

    public String getWow() {
        return wow;
    }

    public void setWow(String wow) {
        this.wow = wow;
    }

    public void saveWow(String wow) {
        PrefsUtil.putString("wow", wow);
    }

    public String getSc2() {
        return sc2;
    }

    public void setSc2(String sc2) {
        this.sc2 = sc2;
    }

    public void saveSc2(String sc2) {
        PrefsUtil.putString("sc2", sc2);
    }

    public String getHos() {
        return hos;
    }

    public void setHos(String hos) {
        this.hos = hos;
    }

    public void saveHos(String hos) {
        PrefsUtil.putString("hos", hos);
    }

    public String getHs() {
        return hs;
    }

    public void setHs(String hs) {
        this.hs = hs;
    }

    public void saveHs(String hs) {
        PrefsUtil.putString("hs", hs);
    }

    public String getBtg() {
        return btg;
    }

    public void setBtg(String btg) {
        this.btg = btg;
    }

    public void saveBtg(String btg) {
        PrefsUtil.putString("btg", btg);
    }

    public String getD3() {
        return d3;
    }

    public void setD3(String d3) {
        this.d3 = d3;
    }

    public void saveD3(String d3) {
        PrefsUtil.putString("d3", d3);
    }

    public String getParas() {
        return paras;
    }

    public void setParas(String paras) {
        this.paras = paras;
    }

    public void saveParas(String paras) {
        PrefsUtil.putString("paras", paras);
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void saveName(String name) {
        PrefsUtil.putString("name", name);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(icon);
        dest.writeString(gender);
        dest.writeString(btg);
        dest.writeString(sig);
        dest.writeString(addr);
        dest.writeString(wow);
        dest.writeString(sc2);
        dest.writeString(hos);
        dest.writeString(hs);
        dest.writeString(d3);
        dest.writeString(paras);
        // Written as 1 or 0 because Parcel has no boolean write here; the constructor turns any
        // non-zero byte back into true.
        dest.writeByte((byte) (isChoose ? 1 : 0));
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(showData);
    }

    public static final Creator<UserInformation> CREATOR = new Creator<UserInformation>() {
        @Override
        public UserInformation createFromParcel(Parcel in) {
            return new UserInformation(in);
        }

        @Override
        public UserInformation[] newArray(int size) {
            return new UserInformation[size];
        }
    };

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

    /**
     * Two instances are equal when their names are equal, both null included, regardless of uid or
     * other fields; two different users who share a name count as the same entry in lists and
     * sets.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserInformation)) {
            return false;
        }
        UserInformation info = (UserInformation) obj;
        return name == null ? info.getName() == null : name.equals(info.getName());
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public int getShowData() {
        return showData;
    }

    public void setShowData(int showData) {
        this.showData = showData;
    }

    /**
     * Callback that receives a list of UserInformation once it has been gathered.
     */
    public interface GetBattleInfoListInterfaces {
        void getBattleInfoList(List<UserInformation> lists);
    }
}
