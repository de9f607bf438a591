/*
 * Declares a fluent builder for a share product of type T: each enable call switches on one share
 * target and returns the builder for chaining, and build produces the product. Subclasses assemble
 * the product in the protected field.
 */
package netease.ssapp.share.base;

import android.widget.AdapterView;

import netease.ssapp.share.listener.ShareListener;

public abstract class ShareBuilder<T> {
    protected T product;

    /**
     * Takes the item click listener for the product; like every other setter here, it returns the
     * builder.
     */
    public abstract ShareBuilder<T> setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener);
    public abstract ShareBuilder<T> setShareListener(ShareListener listener);
    /*
    * 启用QQ
    * */
    public abstract ShareBuilder<T> enableQq();
    /*
     * 启用复制
     * */
    public abstract ShareBuilder<T> enableCopyLink();
    /*
    * 启用email
    * */
    public abstract ShareBuilder<T> enableEmail();
    /*
    * 启用nga
    * */
    public abstract ShareBuilder<T> enableNga();
    /*
    * 启用微博
    * */
    public abstract ShareBuilder<T> enableSinaWeibo();
    /*
      * 启用贴吧
      * */
    public abstract ShareBuilder<T> enableTieba();
    /*
    * 启用短信
    * */
    public abstract ShareBuilder<T> enableSms();
    /*
   * 保存图片
   * */
    public abstract ShareBuilder<T> enableSaveImage();

    /*
    * 启用微信
    * */
    public abstract ShareBuilder<T> enableWechat();
    /*
    * 启用朋友圈
    * */
    public abstract ShareBuilder<T> enableWechatCircle();
    /**
     * These four follow the same contract as the commented calls above and return the builder.
     */
    public abstract ShareBuilder<T> enableYixin();
    public abstract ShareBuilder<T> enableYixinCircle();
    public abstract ShareBuilder<T> enableQzone();
    public abstract ShareBuilder<T> enableSaveLocal();

    /**
     * Width of one grid column in dp; call it after the enable calls.
     */
    public abstract ShareBuilder<T> setColumnWidth(int columnWidth);

    /*
     * 构建指定产品
     */
    public abstract T build();
}
