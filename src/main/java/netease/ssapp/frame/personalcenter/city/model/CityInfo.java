/*
 * Holds one row of the city table: the display name, the NameSort value used for ordering and
 * grouping, and the row's num.
 */
package netease.ssapp.frame.personalcenter.city.model;

public class CityInfo{
	private String name;
	private String sortName;
	private int num;

	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
}
