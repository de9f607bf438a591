/*
 * Base for every share target: it holds one ShareContent and exposes its fields through protected
 * getters, while each subclass supplies share(). The getters dereference the content directly, so
 * share data must be set before share() reads any of them.
 */
package netease.ssapp.share.base;

import android.graphics.Bitmap;

import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.shareEnum.SendTo;

public abstract class ShareHandler {
    private ShareContent shareData;

    /**
     * Same effect as setShareData, but callable only from subclasses and this package.
     */
    protected void bindShareData(ShareContent data) {
        this.shareData = data;
    }

    public ShareContent getShareData() {
        return shareData;
    }

    public void setShareData(ShareContent shareData) {
        this.shareData = shareData;
    }

    /**
     * 分享
     */
    public abstract void share();

    protected String getTitle(){
        return shareData.title;
    }

    protected String getSummary(){
        return shareData.summary;
    }

    protected String getTargetUrl(){
        return shareData.targetUrl;
    }

    protected String getImageLocalUrl(){
        return shareData.imageLocalUrl;
    }

    protected Bitmap getImageBitmap(){
        return shareData.imageBitmap;
    }

    protected String getThumbUrl(){
        return shareData.thumbUrl;
    }

    protected Bitmap getThumbBitmap(){
        return shareData.thumbBitmap;
    }

    protected String getImageUrl(){
        return shareData.imageUrl;
    }

    protected SendTo getSendTo(){
        return shareData.sendTo;
    }

    /**
     * Turns null into an empty string so joined message text never contains "null"; null gives ""
     * and "abc" stays "abc".
     */
    protected String orEmpty(String text){
        return text == null ? "" : text;
    }
}
