/* Stand-in for the Baidu location SDK (com.baidu.location), written from the callers in this tree. */
package com.baidu.location;

/** A location fix with its address (address fields are null unless the option asked for them). */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String streetNumber;

    public BDLocation(double latitude, double longitude, String country, String province, String city,
                      String district, String street, String streetNumber) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
