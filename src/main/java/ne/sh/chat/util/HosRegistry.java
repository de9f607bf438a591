/*
 * Holds a static, shared, mutable list of string ids next to the key "hos".
 */
package ne.sh.chat.util;

import java.util.ArrayList;

public class HosRegistry {
    public static final String hosKey = "hos";

    public static ArrayList<String> hosIds = new ArrayList<>();
}
