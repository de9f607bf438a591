/*
 * Holds one shared separator string, ";;", as a public static field.
 */
package ne.sh.chat.hoder;

public class HoderConstant {
    public static String splitString = ";;";
}
