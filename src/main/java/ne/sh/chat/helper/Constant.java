/*
 * Holds the app name and a shared, mutable list of UUIDs.
 */
package ne.sh.chat.helper;

import java.util.ArrayList;

public class Constant {
    public static final String APPNAME = "hos";
    public static ArrayList<String> needntScorllToBottomUUid = new ArrayList<String>();
}
