/*
 * Holds everything one share request carries: where it goes (friend by default or circle), the
 * link, title and text, and the main image and thumbnail, each given as a bitmap, a path or a URL.
 * Platforms read these public fields directly.
 */
package netease.ssapp.share.shareEntitiy;

import android.graphics.Bitmap;

import netease.ssapp.share.shareEnum.SendTo;

public class ShareEntity {
    //分享分享到哪里
    public SendTo sendTo = SendTo.FRIEND;
    //url分享地址
    public String shareUrl;
    //分享的标题
    public String shareTitle;
    //分享的文本内容
    public String shareContent;
    //原始要分享的图片
    public Bitmap shareBitmapRaw;
    //分享缩略图片的http链接
    public String shareThumbUrl;
    //原始要分享的图片的绝对路径
    public String shareBitmapPath;
    //分享缩略图片的bitmap
    public Bitmap shareThumbRaw;
    //原始要分享的缩略图图片的绝对路径
    public String shareThumbPath;

    public ShareEntity() {
    }

    /**
     * Copies every field one by one. The two Bitmap fields end up pointing at the same bitmap
     * objects as proto, so a change to one of those bitmaps shows through both entities.
     */
    public ShareEntity(ShareEntity proto) {
        this.sendTo = proto.sendTo;
        this.shareUrl = proto.shareUrl;
        this.shareTitle = proto.shareTitle;
        this.shareContent = proto.shareContent;
        this.shareBitmapRaw = proto.shareBitmapRaw;
        this.shareBitmapPath = proto.shareBitmapPath;
        this.shareThumbUrl = proto.shareThumbUrl;
        this.shareThumbRaw = proto.shareThumbRaw;
        this.shareThumbPath = proto.shareThumbPath;
    }
}
