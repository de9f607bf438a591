package netease.ssapp.share.base;

import android.widget.AdapterView;

import netease.ssapp.share.listener.ShareListener;

/**
 * Every configuration method returns the builder, so calls can be chained before build().
 */
public abstract class ShareBuilder<T> {
    /**
     * The object being assembled. Subclasses fill it in and return it from build().
     */
    protected T product;

    /**
     * 恢复默认状态，清空内容
     */
    public abstract ShareBuilder<T> reset();

    /**
     * Takes a resource id, not literal text.
     */
    public abstract ShareBuilder<T> setTitleResId(int resId);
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
    public abstract ShareBuilder<T> enableWeibo();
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
    public abstract ShareBuilder<T> enableMoments();
    /*
     * 启用钉钉
     */
    public abstract ShareBuilder<T> enableDingtalk();


    /*
    * 加载更多平台
    * */
    public abstract ShareBuilder<T> enableOthers();

    /*
    * 启用所有平台
    * */
    public abstract ShareBuilder<T> enableAllPlatforms();

    /*
     * 构建指定产品
     */
    public abstract T build();
}
