/* Stand-in for the WeChat share SDK (com.tencent.mm.sdk), written from the callers in this tree. */
package com.tencent.mm.sdk.modelmsg;

/** A web page shared to WeChat. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
