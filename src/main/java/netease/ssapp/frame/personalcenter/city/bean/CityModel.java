package netease.ssapp.frame.personalcenter.city.bean;

/**
 * One row of the city table: its name, the letter it sorts under and its number.
 */
public class CityModel {
    private String cityName;
    private String nameSort;
    private int number;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getNameSort() {
        return nameSort;
    }

    public void setNameSort(String nameSort) {
        this.nameSort = nameSort;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
