/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A file sent with a message: its local path, its URL once stored, its name and size. */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String url;
    protected String displayName;
    protected long size;

    public FileAttachment() {
    }

    public void setFile(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.displayName = displayName;
        this.url = Uri.fromFile(file).toString();
    }

    public String getPath() {
        return path != null && new File(path).exists() ? path : null;
    }

    public String getThumbPath() {
        return getPath();
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }

    /** Name of the stored file, without its extension. */
    public String getFileName() {
        String name = path == null ? null : new File(path).getName();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public String getExtension() {
        int dot = displayName == null ? -1 : displayName.lastIndexOf('.');
        return dot < 0 ? "" : displayName.substring(dot + 1);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        try {
            o.put("path", path).put("url", url).put("name", displayName).put("size", size);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
