/*
 * Holds a numeric code and a result string so they can travel between Android components in a
 * Parcel. writeToParcel writes the code and then the string, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two must always change together.
 */
package com.netease.meetingstoneapp.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义返回实体类
 */

public class Response implements Parcelable {
    private int code;
    private String reslut;

    protected Response(Parcel in) {
        code = in.readInt();
        reslut = in.readString();
    }

    public Response() {

    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getReslut() {
        return reslut;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setReslut(String reslut) {
        this.reslut = reslut;
    }

    @Override
    public int describeContents() {
        // Zero means this parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(reslut);
    }
}
