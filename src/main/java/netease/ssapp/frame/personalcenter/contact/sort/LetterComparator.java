package netease.ssapp.frame.personalcenter.contact.sort;

import java.util.Comparator;

import netease.ssapp.frame.personalcenter.contact.model.ContactEntry;

public class LetterComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		ContactEntry user0 = (ContactEntry) arg0;
		ContactEntry user1 = (ContactEntry) arg1;
		return compareEntries(user0, user1);
	}

	public int compareEntries(ContactEntry user0, ContactEntry user1) {

		// Equal letters give 0. "@" sorts before every other letter and "#" after all of them;
		// other letters compare alphabetically. ContactSorter only produces "A"–"Z" and "#".
		if (user0.getLetter().equals(user1.getLetter())) {
			return 0;
		} else if (user0.getLetter().equals("@") || user1.getLetter().equals("#")) {
			return -1;
		} else if (user0.getLetter().equals("#") || user1.getLetter().equals("@")) {
			return 1;
		} else {
			return user0.getLetter().compareTo(user1.getLetter());
		}
	}
}
