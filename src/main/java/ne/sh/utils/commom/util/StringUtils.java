package ne.sh.utils.commom.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Text helpers for request parameters.
 */
public class StringUtils {

    /** The URL-encoded text decoded as UTF-8; text that does not decode comes back as it is. */
    public static String URLDecodeUTF8(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The parameters as key=value pairs joined by "&", in the map's order. */
    public static String getUrlParamsString(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
