/*
 * Integer identifiers for the message kinds used by contact screens. The last three are offsets
 * from CALLBACK_FROM_RANK: 9 + 7 = 16, 9 + 8 = 17 and 9 + 9 = 18.
 */
package com.netease.meetingstoneapp.contacts.bean;

/*
    消息标识
 */

public class MSG {
    public static final int GET_DATA = 1;
    public static final int NET_TIME_OUT = 2;
    public static final int UPLOAD_SUCCESS = 3;
    public static final int UPLOAD_AROUND_SUCCESS = 4;
    public static final int GET_USER_INFO = 5;
    public static final int SHOW_ERROR_VIEW = 6;
    public static final int SHOW_ERROR_GPS_VIEW = 7;
    public static final int UPLOAD_FAIL = 8;
    public static final int CALLBACK_FROM_RANK = 9;
    /**
     * Changing CALLBACK_FROM_RANK shifts this value and the two below it as well, so they must
     * stay clear of 1 through 9.
     */
    public static final int CALLBACK_FROM_DYNAMIC = CALLBACK_FROM_RANK + 7;

    public static final int GET_DATA_FIRSTTIME = CALLBACK_FROM_RANK + 8;
    public static final int GET_LOCATION = CALLBACK_FROM_RANK + 9;
}
