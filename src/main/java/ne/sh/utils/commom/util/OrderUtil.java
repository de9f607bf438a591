package ne.sh.utils.commom.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Parameter maps that keep their keys in ascending order, as request signatures need.
 */
public class OrderUtil {

    public static Map<String, String> getOrderAscMap() {
        return new TreeMap<String, String>();
    }
}
