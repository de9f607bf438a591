/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.nos.model;

/** How a stored image is cut down to a thumbnail. */
public class NosThumbParam {
    public enum ThumbType {
        Internal, Crop, External
    }
}
