/*
 * Holds a shared two-character separator constant, a double semicolon.
 */
package ne.sh.chat.viewholder;

public class StringSeparators {
    public static String SEPARATOR = ";;";

}
