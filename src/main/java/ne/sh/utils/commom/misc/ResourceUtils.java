/*
 * Reads string resources from a Context, and returns an empty string instead of throwing when the
 * context is null; one method also fills placeholders.
 */
package ne.sh.utils.commom.misc;

import android.content.Context;

import java.text.MessageFormat;

/**
 * 资源读取
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(Context context, int id){
        if(context == null){
            return "";
        }else{
            return context.getResources().getString(id).toString();
        }
    }

    /**
     * Placeholders follow MessageFormat rules: the pattern "Size {0}" with 1234 gives "Size 1,234"
     * in an English locale, and a single quote in the resource starts quoted text.
     */
    public static String getFormattedString(Context context, int id, Object... params){
        if(context == null){
            return "";
        }else{
            return MessageFormat.format(context.getResources().getString(id).toString(), params);
        }
    }

}
