/*
 * Holds one contact's sort-field value and the index letter ContactSorter derives from it: "A"–"Z"
 * or "#".
 */
package netease.ssapp.frame.personalcenter.contact.model;

public class ContactEntry {
	private String name;
	private String letter;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getLetter() {
		return letter;
	}


	public void setLetter(String letter) {
		this.letter = letter;
	}
}
