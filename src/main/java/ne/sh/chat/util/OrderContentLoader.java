/*
 * Builds lookup tables that map command aliases to two kinds of content. The tables are read from
 * four asset files, line by line. loadOrders fills the two static lists and must run before
 * getOrderValue or hasOrderKey. Line i of the Chinese and English alias files gives the aliases
 * for line i of the "in" and "out" content files. Each alias becomes a one-entry map, and the two
 * lists grow in step.
 */
package ne.sh.chat.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import chat.emoji.AssetLoader;

public class OrderContentLoader {
    public static ArrayList<HashMap<String, String>> inMaps;
    public static ArrayList<HashMap<String, String>> outMaps;

    /**
     * Expects the English and both content files to have at least as many lines as the Chinese
     * file; otherwise get(i) throws IndexOutOfBoundsException. Calling it again replaces both
     * lists.
     */
    public static void loadOrders(Context context) {
        inMaps = new ArrayList<>();
        outMaps = new ArrayList<HashMap<String, String>>();
        ArrayList<String> contentIn = null;
        ArrayList<String> contentOut = null;

        ArrayList<String> chinese = null;
        ArrayList<String> english = null;

        contentIn = AssetLoader.readAssetLines(context, "order_content_in.txt");
        contentOut = AssetLoader.readAssetLines(context, "order_content_out.txt");
        chinese = AssetLoader.readAssetLines(context, "order_chinese.txt");
        english = AssetLoader.readAssetLines(context, "order_english.txt");

        for (int i = 0; i < chinese.size(); i++) {
            // Chinese aliases are split on the full-width "；" and English ones on the ASCII ";".
            // For example, a line "甲；乙" gives the two aliases "甲" and "乙", and both map to line i
            // of the content files.
            String[] orderChins = chinese.get(i).split("；");
            String[] orderEngls = english.get(i).split(";");
            for (int j = 0; j < orderChins.length; j++) {
                HashMap<String, String> mapIn = new HashMap<String, String>();
                HashMap<String, String> mapOut = new HashMap<String, String>();

                // Alias keys are trimmed; content values are stored exactly as read.
                mapIn.put(orderChins[j].toString().trim(), contentIn.get(i));
                mapOut.put(orderChins[j].toString().trim(), contentOut.get(i));

                inMaps.add(mapIn);
                outMaps.add(mapOut);

            }
            for (int j = 0; j < orderEngls.length; j++) {
                HashMap<String, String> mapIn = new HashMap<String, String>();
                HashMap<String, String> mapOut = new HashMap<String, String>();

                mapIn.put(orderEngls[j].toString().trim(), contentIn.get(i));
                mapOut.put(orderEngls[j].toString().trim(), contentOut.get(i));

                inMaps.add(mapIn);
                outMaps.add(mapOut);

            }

        }

    }

    public static String getOrderValue(Context context, String orderName, boolean fromIn) {
        // The lists must already be loaded. Both are filled together, so either being empty means
        // nothing was loaded. A name that is null or does not start with "/" returns null. For
        // example, "/go" is looked up, but "go" and "a/go" are rejected. Aliases in the files
        // therefore match only if they start with "/".
        if (fromIn && null == inMaps || inMaps.size() <= 0 || null == orderName
                || orderName.indexOf("/") != 0)
            return null;
        else if (!fromIn && null == outMaps || outMaps.size() <= 0
                || null == orderName || orderName.indexOf("/") != 0)
            return null;

        if (fromIn) {
            // A linear scan over the one-entry maps. If an alias repeats, the entry from the
            // earliest file line wins.
            for (HashMap<String, String> item : inMaps) {
                if (item.containsKey(orderName))
                    return item.get(orderName);
            }
        } else {
            for (HashMap<String, String> item : outMaps) {
                if (item.containsKey(orderName))
                    return item.get(orderName);
            }
        }

        return null;
    }

    /**
     * Uses the same guards as getOrderValue, including the leading-"/" rule. Returns true when any
     * map in the chosen list holds the name.
     */
    public static boolean hasOrderKey(String orderName, boolean fromIn) {
        if (fromIn && null == inMaps || inMaps.size() <= 0 || null == orderName
                || orderName.indexOf("/") != 0)
            return false;
        else if (!fromIn && null == outMaps || outMaps.size() <= 0
                || null == orderName || orderName.indexOf("/") != 0)
            return false;

        if (fromIn) {
            for (HashMap<String, String> item : inMaps) {
                if (item.containsKey(orderName))
                    return true;
            }
        } else {
            for (HashMap<String, String> item : outMaps) {
                if (item.containsKey(orderName))
                    return true;
            }
        }

        return false;
    }

}
