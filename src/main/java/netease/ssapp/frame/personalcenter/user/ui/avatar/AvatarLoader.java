/*
 * Chooses where an avatar image comes from and shows it through Universal Image Loader; it also
 * builds blurred bitmaps and the server URLs for user and group icons. The display methods test
 * the head id first (499, 500–999, 1000), then three reserved uid values, and otherwise look the
 * id up in CollectionStore.items. Each entry there maps "headid" to a numeric string and
 * "nameOrLoaction" to a drawable name or file path. The plain and circle paths differ only in
 * their option set, and each wraps the caller's ImageLoadCallback in a listener that can also
 * broadcast a head-image refresh.
 */
package netease.ssapp.frame.personalcenter.user.ui.avatar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.netease.ssapp.resource.ServerUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import ne.app.res.R;
import ne.sh.chat.customerbroadcast.BroadcastFilter;
import netease.ssapp.share.util.BitmapBlurUtil;
import netease.ssapp.frame.personalcenter.user.model.avatar.cache.AvatarUploader;
import netease.ssapp.frame.personalcenter.user.model.store.CollectionStore;

// 管理头像加载逻辑
public class AvatarLoader {

    /**
     * Created on the first getInstance call; the constructor is also public, so other instances
     * can exist alongside it.
     */
    public static AvatarLoader instance;

    /**
     * Circle-cropped set, used by displayHeadCircle and loadHeadFromList.
     */
    private DisplayImageOptions circleOptions;
    /**
     * Uncropped set, used by displayHeadImage and loadHeadFromListPlain.
     */
    private DisplayImageOptions plainOptions;
    /**
     * Shows the group placeholder while loading, for an empty URI and on failure, whereas the
     * other two sets only set a failure image.
     */
    private DisplayImageOptions groupOptions;

    public static AvatarLoader getInstance() {
        if (instance == null) {
            instance = new AvatarLoader();
        }
        return instance;
    }

    /**
     * All three option sets decode to RGB_565, which uses two bytes per pixel instead of four and
     * drops alpha. The circle and group sets add the circle displayer step that the plain set lacks.
     */
    public AvatarLoader() {
        circleOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.main_icon_head_xxhdpi)
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new CircleBitmapDisplayer()).
                bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        plainOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.main_icon_head_xxhdpi)
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        groupOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.pic_head_group_default)
                .showImageOnLoading(R.drawable.pic_head_group_default)
                .showImageForEmptyUri(R.drawable.pic_head_group_default)
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new CircleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * The URL comes from uid, e.g. uid "42" gives nosResourceUrl + "ssapp/gicon/g42". No listener
     * is attached.
     */
    public void displayGroupIcon(ImageView view, String uid) {
        String url = buildGroupIconUrl(uid);
        ImageLoader.getInstance().displayImage(url, view, groupOptions);
    }

    /*
     * 兼容头像系统
     */
    public void displayHeadImage(final Context context, final ImageView view, int headId, final String uid, final boolean needRefresh, final ImageLoadCallback callback) {
        // Forwards loader events to the optional callback. On success it first broadcasts a
        // head-image refresh when needRefresh is set.
        ImageLoadingListener l = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (callback != null)
                        callback.onStart();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (callback != null)
                        callback.onFail();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (needRefresh)
                        sendRefreshBroadcast(context);
                    if (callback != null)
                        callback.onComplete();
                }

                // Both onLoadingFailed and onLoadingCancelled report onFail, so callers see a single failure path.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (callback != null)
                        callback.onFail();
                }
            }
        ;

        // Head id checks come before uid checks, so a reserved uid with head id 1000 still loads
        // the server icon. Example: head id 750 falls in 500–999 and shows the default head
        // drawable.
        if (headId == 499) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.official, view, plainOptions, l);
        } else if (headId >= 500 && headId < 1000) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.main_icon_head_xxhdpi, view, plainOptions, l);
        } else if (headId == 1000) {
            // With needRefresh, deleteAvatar is given the same URL before the display call, so it
            // runs before the loader fetches.
            if (needRefresh) AvatarUploader.deleteAvatar(this.buildUserIconUrl(uid));
            ImageLoader.getInstance().displayImage(this.buildUserIconUrl(uid), view, plainOptions, l);
        } else if (uid.equals("hoself3")) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_genius, view, plainOptions, l);
        } else if (uid.equals("hoself2")) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_system, view, plainOptions, l);
        } else if (uid.equals("hoself1")) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_message, view, plainOptions, l);
        } else {
            // Uses the view's own context rather than the context argument.
            loadHeadFromListPlain(view.getContext(), view, headId, l);
        }
    }

    /**
     * Mirrors displayHeadImage branch for branch, but with circleOptions and the circle list
     * lookup.
     */
    public void displayHeadCircle(final Context context, final ImageView view, int headId, final String uid, final boolean needRefresh, final ImageLoadCallback callback) {
        ImageLoadingListener l = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (callback != null)
                        callback.onStart();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (callback != null)
                        callback.onFail();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (needRefresh)
                        sendRefreshBroadcast(context);
                    if (callback != null)
                        callback.onComplete();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (callback != null)
                        callback.onFail();
                }
            }
        ;

        if (headId == 499) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.official, view, circleOptions, l);
        } else if (headId >= 500 && headId < 1000) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.main_icon_head_xxhdpi, view, circleOptions, l);
        } else if (headId == 1000) {
            if (needRefresh) AvatarUploader.deleteAvatar(this.buildUserIconUrl(uid));
            ImageLoader.getInstance().displayImage(this.buildUserIconUrl(uid), view, circleOptions, l);
        } else if (uid.equals("hoself3")) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_genius, view, circleOptions, l);
        } else if (uid.equals("hoself2")) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_system, view, circleOptions, l);
        } else if (uid.equals("hoself1")) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_message, view, circleOptions, l);
        } else {
            loadHeadFromList(view.getContext(), view, headId, l);
        }
    }

    /**
     * The intent carries only the action, with no uid or image data.
     */
    private void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(BroadcastFilter.refreshHeadImageNotification);
        context.sendBroadcast(intent);
    }

    // 从头像列表中读取本地图片
    public void loadHeadFromList(Context context, ImageView view, int headid, ImageLoadingListener l) {
        // Scans the whole list, and the last entry whose headid equals the argument wins. With no
        // match, index 0 is used. A non-numeric headid string makes parseInt throw.
        int loaction = 0;
        for (int i = 0; i < CollectionStore.items.size(); i++) {
            //获取list中存放的头像的id并转化为int类型
            int id = Integer.parseInt((String) CollectionStore.items.get(i).get("headid"));
            //获取id与headid相等的头像的地址
            if (id == headid) {
                loaction = i;
            }
        }

        // On an empty list the loop did nothing and the method returns without displaying, so the
        // listener never fires.
        if (CollectionStore.items.size() == 0)
            return;

        String imgName = (String) CollectionStore.items.get(loaction).get("nameOrLoaction");
        // Treated as a bundled drawable only when the id is at most 14 and the name has no slash.
        // An id of 20 with a slash-free name still goes to the file branch.
        if (headid <= 14 && !imgName.contains("/")) {//内置头像
            ApplicationInfo appInfo = context.getApplicationInfo();
            int resID = context.getApplicationContext().getResources().getIdentifier(imgName, "drawable", appInfo.packageName);
            if (view != null) {
                ImageLoader.getInstance().displayImage("drawable://" + resID, view, circleOptions, l);
            }
        } else {//导入头像 通过路径引用的
            File f = new File(imgName);
            // When the file is missing or view is null, nothing is displayed and the listener is
            // never called.
            if (f.exists() && view != null) {
                ImageLoader.getInstance().displayImage("file://" + imgName, view, circleOptions, l);
            }
        }
    }

    public void loadHeadFromListPlain(Context context, ImageView view, int headid, ImageLoadingListener l) {
        // Same selection as loadHeadFromList via getHeadName, but the empty check comes first,
        // which keeps getHeadName from indexing an empty list.
        if (CollectionStore.items.size() == 0)
            return;

        String imgName = getHeadName(headid);

        if (headid <= 14 && !imgName.contains("/")) {//内置头像
            ApplicationInfo appInfo = context.getApplicationInfo();
            int resID = context.getApplicationContext().getResources().getIdentifier(imgName, "drawable", appInfo.packageName);
            if (view != null) {
                ImageLoader.getInstance().displayImage("drawable://" + resID, view, plainOptions, l);
            }
        } else {//导入头像 通过路径引用的
            File f = new File(imgName);
            if (f.exists() && view != null) {
                ImageLoader.getInstance().displayImage("file://" + imgName, view, plainOptions, l);
            }
        }
    }

    /*
     * 兼容头像系统
     */
    public void showHead(Context context, ImageView headView, int headid, String uid) {
        Bitmap bitmap = null;

        if (headid >= 500 && headid < 1000) {
            bitmap = loadBlurredResource(context, R.drawable.main_icon_head_xxhdpi);
        } else if (headid <= CollectionStore.items.size()) {
            bitmap = loadHeadBitmap(context, headid);
        } else {
            bitmap = loadBlurredFile(context, uid);
        }

        // A null bitmap, e.g. from a missing file, leaves the view unchanged.
        if (bitmap != null && headView != null) {
            headView.setImageBitmap(bitmap);
            // Android 3.0以下版本通过nineoldandroids处理
            if (android.os.Build.VERSION.SDK_INT < 11) {
                com.nineoldandroids.view.ViewHelper.setAlpha(headView, 0);
            }
        }
    }

	/**
	 * Same last-match lookup as the other list methods, but only the slash decides resource versus
	 * file, with no limit of 14 on the id. An empty list makes the get throw
	 * IndexOutOfBoundsException.
	 */
	public Bitmap loadHeadBitmap(Context context, int headid){
        int loaction = 0;
        for (int i=0; i<CollectionStore.items.size(); i++) {
            //获取list中存放的头像的id并转化为int类型
            int id = Integer.parseInt((String) CollectionStore.items.get(i).get("headid"));
            //获取id与headid相等的头像的地址
            if (id == headid) {
                loaction = i;
            }
        }

        Bitmap bitmap = null;
        String imgName = (String) CollectionStore.items.get(loaction).get("nameOrLoaction");
		if (!imgName.contains("/")) {//内置头像
			ApplicationInfo appInfo = context.getApplicationInfo();
			int resID = context.getResources().getIdentifier(imgName, "drawable", appInfo.packageName);
            bitmap = loadBlurredResource(context, resID);
		} else {//导入头像 通过路径引用的
			bitmap = loadBlurredFile(context, imgName);
		}
        return bitmap;
	}

	/**
	 * Returns null when the path does not exist. Existing files are decoded and passed to
	 * BitmapBlurUtil.blur with 10.
	 */
	public Bitmap loadBlurredFile(Context context, String pathName){
        File f = new File(pathName);
        Bitmap bitmap = null;
        // 导入头像 通过路径引用的
        if (f.exists()) {
			Bitmap tempBit = BitmapFactory.decodeFile(pathName);
            bitmap = BitmapBlurUtil.blur(tempBit, 10);
		} else {
			System.out.println("路径文件不存在");
		}
        return bitmap;
	}

    /**
     * Passes 15 to BitmapBlurUtil.blur, against 10 for files, so bundled heads and imported files
     * are blurred with different values.
     */
    public Bitmap loadBlurredResource(Context context, int resId){
        // 内置头像
        Bitmap tempBit = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap bitmap = BitmapBlurUtil.blur(tempBit, 15);
        return bitmap;
    }

    /**
     * 解析头像信息
     *
     * @param headid 头像ID
     * @return 头像名称或路径
     */
    public String getHeadNameById(int headid) {
        int loaction = 0;
        // The last match wins and no match falls back to index 0. An empty list makes the get
        // below throw.
        for (int i = 0; i < CollectionStore.items.size(); i++) {
            //获取list中存放的头像的id并转化为int类型
            int id = Integer.parseInt((String) CollectionStore.items.get(i).get("headid"));
            //获取id与headid相等的头像的地址
            if (id == headid) {
                loaction = i;
            }
        }

        return (String) CollectionStore.items.get(loaction).get("nameOrLoaction");
    }

    /**
     * Static twin of getHeadNameById with the same lookup rules, usable without an instance.
     */
    public static String getHeadName(int headid){
        int loaction = 0;
        for (int i = 0; i < CollectionStore.items.size(); i++) {
            //获取list中存放的头像的id并转化为int类型
            int id = Integer.parseInt((String) CollectionStore.items.get(i).get("headid"));
            //获取id与headid相等的头像的地址
            if (id == headid) {
                loaction = i;
            }
        }

        String imgName = (String) CollectionStore.items.get(loaction).get("nameOrLoaction");
		return imgName;
	}

    public static String getCachedUserIconPath(String uid) {
        // Looks up the disk cache under the same URL displayHeadImage loads for head id 1000, so
        // the key stays in step with buildUserIconUrl.
        return ImageLoader.getInstance().getDiskCache().get(buildUserIconUrl(uid)).getPath();
    }

    /**
     * E.g. uid "123" gives nosResourceUrl + "ssapp/icon/u123". This string is both the request URL
     * and the cache key.
     */
    public static String buildUserIconUrl(String uid) {
        return ServerUrls.nosResourceUrl + "ssapp/icon/u" + uid;
    }

    public static String buildGroupIconUrl(String uid) {
        return ServerUrls.nosResourceUrl + "ssapp/gicon/g" + uid;
    }

    /**
     * onStart runs when loading begins and onComplete after any refresh broadcast. onFail covers
     * both failure and cancellation.
     */
    public interface ImageLoadCallback {
        void onStart();
        void onComplete();
        void onFail();
    }
}
