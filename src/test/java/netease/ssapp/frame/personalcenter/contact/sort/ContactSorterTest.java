/*
 * Checks ContactSorter.sortContacts on contact rows held as maps, whose second argument lists,
 * comma-separated, the keys each row carries. The expected order groups names by their first
 * letter, or by the pinyin initial for Chinese names. Names beginning with a digit come after all
 * of these.
 */
package netease.ssapp.frame.personalcenter.contact.sort;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class ContactSorterTest {

    /**
     * Builds one row whose uid is derived from its phone, so phone 1 gives uid u1; this lets a
     * test see that a row's columns moved together.
     */
    private static HashMap<String, Object> contact(String name, String phone) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("phoneNumber", phone);
        map.put("uid", "u" + phone);
        return map;
    }

    @Test
    public void contactsAreOrderedByTheInitialOfTheirPinyinWithOthersLast() {
        ArrayList<HashMap<String, Object>> source = new ArrayList<>();
        source.add(contact("张三", "1"));
        source.add(contact("123", "2"));
        source.add(contact("李四", "3"));
        source.add(contact("abc", "4"));
        ArrayList<HashMap<String, Object>> sorted =
                new ContactSorter(null).sortContacts(source, "name,phoneNumber,uid");
        assertEquals("abc", sorted.get(0).get("name"));
        assertEquals("李四", sorted.get(1).get("name"));
        assertEquals("张三", sorted.get(2).get("name"));
        // Order traced: abc by a, 李四 by L, 张三 by Z, and 123 last because it starts with a digit.
        assertEquals("123", sorted.get(3).get("name"));
        // the other columns travel with their row
        assertEquals("3", sorted.get(1).get("phoneNumber"));
        assertEquals("u1", sorted.get(2).get("uid"));
    }

    @Test
    public void contactsWithTheSameNameKeepTheirOwnNumbers() {
        ArrayList<HashMap<String, Object>> source = new ArrayList<>();
        source.add(contact("张三", "1"));
        source.add(contact("张三", "2"));
        ArrayList<HashMap<String, Object>> sorted =
                new ContactSorter(null).sortContacts(source, "name,phoneNumber,uid");
        // With equal names, the expected order is the input order, phone 1 then phone 2, and no
        // row takes the other's number.
        assertEquals("1", sorted.get(0).get("phoneNumber"));
        assertEquals("2", sorted.get(1).get("phoneNumber"));
    }
}
