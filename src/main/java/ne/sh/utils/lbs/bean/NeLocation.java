/*
 * Parcelable value object holding a resolved place: administrative names, a joined address string
 * and latitude/longitude. It can be built empty and filled by setters, read partly from a
 * JSONObject, or rebuilt from a Parcel through CREATOR. The Parcel path depends on the constructor
 * reading fields in exactly the order that writeToParcel writes them.
 */
package ne.sh.utils.lbs.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Location实体类
 *
 */
public class NeLocation implements Parcelable {

  /**
   * Android uses this creator to unmarshal single instances and arrays when a NeLocation crosses a
   * Parcel.
   */
  public static final Parcelable.Creator<NeLocation> CREATOR = new Parcelable.Creator<NeLocation>() {
    public NeLocation createFromParcel(Parcel source) {
      return new NeLocation(source);
    }

    public NeLocation[] newArray(int size) {
      return new NeLocation[size];
    }
  };
  private String mCity;
  private String mDistrict;
  private String mNation;
  private String mProvince;
  private double mLatitude;
  private double mLongitude;
  private String mAddrStr;
  private String mCountry;

  public NeLocation() {

  }


  /**
   * 根据JSON获得location
   *
   * @param locationJson
   */
  public NeLocation(JSONObject locationJson) {
    // getString throws on a missing key, so the catch leaves the fields from the failing key
    // onward unset; e.g. with no "nation" key, nation, province and country stay null. Country
    // alone uses optString, which gives an empty string when the key is absent. Coordinates and
    // the address string are never read here and stay 0.0 and null.
    try {
      this.mCity = locationJson.getString("city");
      this.mDistrict = locationJson.getString("district");
      this.mNation = locationJson.getString("nation");
      this.mProvince = locationJson.getString("province");
      this.mCountry = locationJson.optString("country");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads eight values in the same order writeToParcel wrote them; reordering either side swaps or
   * corrupts fields.
   */
  protected NeLocation(Parcel in) {
    this.mCity = in.readString();
    this.mDistrict = in.readString();
    this.mNation = in.readString();
    this.mProvince = in.readString();
    this.mLatitude = in.readDouble();
    this.mLongitude = in.readDouble();
    this.mAddrStr = in.readString();
    this.mCountry = in.readString();
  }

  public String getCity() {
    return mCity;
  }

  public void setCity(String city) {
    this.mCity = city;
  }

  public String getDistrict() {
    return mDistrict;
  }

  public void setDistrict(String district) {
    this.mDistrict = district;
  }

  public String getNation() {
    return mNation;
  }

  public void setNation(String nation) {
    this.mNation = nation;
  }

  public String getProvince() {
    return mProvince;
  }

  public void setProvince(String province) {
    this.mProvince = province;
  }

  public double getLatitude() {
    return mLatitude;
  }

  public void setLatitude(double latitude) {
    this.mLatitude = latitude;
  }

  public double getLongitude() {
    return mLongitude;
  }

  public void setLongitude(double longitude) {
    this.mLongitude = longitude;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getAddrStr() {
    return mAddrStr;
  }

  public void setAddrStr(String addrStr) {
    this.mAddrStr = addrStr;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.mCity);
    dest.writeString(this.mDistrict);
    dest.writeString(this.mNation);
    dest.writeString(this.mProvince);
    dest.writeDouble(this.mLatitude);
    dest.writeDouble(this.mLongitude);
    dest.writeString(this.mAddrStr);
    dest.writeString(this.mCountry);
  }

  public String getCountry() {
    return mCountry;
  }

  public void setCountry(String country) {
    this.mCountry = country;
  }
}
