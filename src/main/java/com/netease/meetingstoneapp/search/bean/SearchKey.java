/*
 * A serializable search term paired with a long time, ordered by that time from earliest to
 * latest.
 */
package com.netease.meetingstoneapp.search.bean;

import java.io.Serializable;

public class SearchKey implements Serializable, Comparable {
    private String mKey;
    private long mTime;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public int compareTo(Object object) {
        SearchKey other = (SearchKey) object;
        // Compares instead of subtracting, so far-apart times can't overflow an int result; a
        // non-SearchKey argument throws ClassCastException.
        return getTime() < other.getTime() ? -1 : getTime() == other.getTime() ? 0 : 1;
    }
}
