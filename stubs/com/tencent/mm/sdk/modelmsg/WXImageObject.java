/* Stand-in for the WeChat share SDK (com.tencent.mm.sdk), written from the callers in this tree. */
package com.tencent.mm.sdk.modelmsg;

/** An image shared to WeChat. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
}
