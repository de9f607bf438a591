/*
 * Reads a text file from the app's assets into a list of lines. The file is decoded as UTF-8, and
 * each line becomes one entry with its line terminator removed.
 */
package ne.sh.chat.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Reads an asset text file line by line; returns null if it can't be read.
     */
    public static List<String> getEmojiFile(Context context, String txtName) {
        List<String> list = null;
        try {
            // The list is created before the asset is opened. A file that exists but is empty
            // therefore yields an empty list, while any failure yields null.
            list = new ArrayList<String>();
            InputStream in = context.getResources().getAssets().open(txtName);
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String str;
                while ((str = br.readLine()) != null) {
                    list.add(str);
                }
            } finally {
                // The stream is closed in finally, so it is released even if readLine throws. The
                // reader wraps this stream, so closing the stream alone is enough.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any failure, from opening the asset or from reading it, discards the lines already
            // read.
            list = null;
        }
        return list;
    }
}
