/*
 * One instance exists per folder path, handed out from a shared static map. Each key is hashed
 * with SHA-256 into a 64-character hex file name. put replaces the whole file, and a read returns
 * the whole file decoded as UTF-8. Read, write and JSON errors are printed: a failed write is
 * dropped, and a failed read returns null.
 */
package com.netease.meetingstoneapp.contacts.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * A small disk cache of strings and JSON objects under the app's cache folder, one file a key.
 * get(context) opens the default cache, get(context, name) a named one. A missing key reads as
 * null.
 */
public class NeCache {
    /**
     * The map is keyed by absolute path, so two calls with the same name get the same instance.
     * The synchronized get guards it.
     */
    private static final HashMap<String, NeCache> caches = new HashMap<>();
    private final File dir;

    private NeCache(File dir) {
        this.dir = dir;
        // The folder is created only here. If it is removed later, the next write fails with an
        // IOException, which put prints and drops.
        dir.mkdirs();
    }

    public static NeCache get(Context context) {
        return get(context, "NeCache");
    }

    public static synchronized NeCache get(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        NeCache cache = caches.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new NeCache(dir);
            caches.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        try {
            // Hashing turns any key, including one with slashes, into a valid name of fixed
            // length: 32 digest bytes become 64 hex digits.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // Bytes are signed, so each nibble is masked. For example -1 (0xff) gives 15 and
                // 15, written as "ff".
                name.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, String value) {
        // Opening the stream truncates an existing file. A null value throws NullPointerException,
        // which is not caught here.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // The buffer is sized from the length when the file is opened. The loop covers short
            // reads, and if the stream ends early only the bytes actually read are decoded.
            byte[] bytes = new byte[(int) f.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null for a missing key, a read error, or text that is not a JSON object.
     */
    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
