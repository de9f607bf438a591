/*
 * Describes one cell of the share grid: its label, its icon and an integer type that
 * DefaultShareItemClickListener switches on to pick a share target.
 */
package netease.ssapp.share.ui;

import android.graphics.Bitmap;

public class ShareGridInfoEntity  {
    private String name;
    private Bitmap bmp;
    /**
     * The constructor does not set this, so it stays 0, which is TYPE_WECHAT_FRIEND, until setType
     * is called.
     */
    private int type;
    /**
     * The thirteen codes run from 0 to 12 with no gaps. Each must stay distinct because the
     * listener's switch matches on them.
     */
    public static final int TYPE_WECHAT_FRIEND = 0;
    public static final int TYPE_WECHAT_CIRCLE = 1;
    public static final int TYPE_YIXIN_FRIEND = 2;
    public static final int TYPE_YIXIN_CIRCLE = 3;
    public static final int TYPE_SEND_WEIBO = 4;
    public static final int TYPE_SAVE_LOCAL = 5;
    public static final int TYPE_SEND_EMAIL = 6;
    public static final int TYPE_QQ_FRIEND = 7;
    public static final int TYPE_QQ_CIRCLE = 8;
    public static final int TYPE_SEND_SMS = 9;
    public static final int TYPE_BAIDU_TIEBA = 10;
    public static final int TYPE_NGA= 11;
    public static final int TYPE_ALBUM= 12;


    public ShareGridInfoEntity(String name, Bitmap bmp) {
        this.name = name;
        this.bmp = bmp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
