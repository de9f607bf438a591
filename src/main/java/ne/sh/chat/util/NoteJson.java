/*
 * Stores notes as a JSON array string, using fastjson. appendNote adds one object to the end of
 * the array. parseNotes reads the array back from its end, so the most recently appended notes
 * come first. getLatestNote is parseNotes limited to one entry.
 */
package ne.sh.chat.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ne.sh.chat.model.Note;

public class NoteJson {
    public static final String creatorKey = "creator";

    public static final String titleKey = "title";

    public static final String timeKey = "time";

    public static final String contentKey = "content";

    public static final String idKey = "id";

    /**
     * If srcNote is null or cannot be parsed as an array, a new empty array is used, so the
     * returned string then holds only the new note. Each note gets a random UUID id and the
     * current epoch-millisecond time, and the whole array is returned serialized.
     */
    public static String appendNote(String creator, String srcNote, String title, String content) {
        creator = resolveCreator(creator);
        JSONArray array = null;
        try {
            array = JSONArray.parseArray(srcNote);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (array == null) {
            array = new JSONArray();
        }
        JSONObject object = new JSONObject();
        object.put(idKey, UUID.randomUUID().toString());
        object.put(creatorKey, creator);
        object.put(titleKey, title);
        object.put(contentKey, content);
        object.put(timeKey, System.currentTimeMillis());
        array.add(object);
        return array.toString();
    }

    // 从最新的一条开始倒序解析，最多取 count 条
    public static List<Note> parseNotes(String strNotes, int count) {
        // Empty or null input gives null. Input that fails to parse gives an empty list instead.
        if (TextUtils.isEmpty(strNotes))
            return null;
        List<Note> notes = new ArrayList<>();
        try {
            JSONArray array = JSONArray.parseArray(strNotes);
            int c = 0;

            // The loop walks backwards from the last element. With 5 notes and count 3 it reads
            // indices 4, 3 and 2. The check runs after each add, so a count of 0 or less still
            // yields one note.
            for (int i = array.size() - 1; i >= 0; i--) {
                JSONObject object = array.getJSONObject(i);
                String id = object.getString(idKey);
                String creator = object.getString(creatorKey);
                String title = object.getString(titleKey);
                // If time is missing, the Long cannot unbox and this throws. The catch below then
                // returns the notes gathered so far.
                long time = object.getLong(timeKey);
                String content = object.getString(contentKey);
                notes.add(new Note(id, creator, title, time, content));
                c++;
                if (c >= count) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notes;
    }

    /**
     * Returns the last note in the array, or null when the input is empty or holds no notes.
     */
    public static Note getLatestNote(String strNotes) {
        List<Note> notes = parseNotes(strNotes, 1);
        if (notes == null || notes.isEmpty()) {
            return null;
        }
        return notes.get(0);
    }

    private static String resolveCreator(String creator) {
        return creator;
    }
}
