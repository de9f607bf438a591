package netease.ssapp.share.model;

import android.graphics.Bitmap;

import netease.ssapp.share.shareEnum.SendTo;

/**
 * What a share sends: the fields that ShareHandler reads for every platform.
 */
public class ShareContent {
    public SendTo sendTo = SendTo.FRIEND;
    public String title;
    public String summary;
    public String targetUrl;
    public String imageUrl;
    public String imageLocalUrl;
    public Bitmap imageBitmap;
    public String thumbUrl;
    public Bitmap thumbBitmap;
}
