/*
 * Loads user avatars, group avatars and blurred background images into ImageViews through the
 * shared Universal Image Loader instance. An avatar id is sent to one of four sources: a bundled
 * drawable, a per-user server URL, a notice icon chosen by user id, or an entry of the shared
 * imgs_total list. That list must be filled from the database beforehand, or local ids cannot
 * resolve. Load events go to an optional callback. A load made with needRefresh broadcasts a
 * head-image-change intent so that other screens redraw.
 */
package netease.ssapp.frame.personalcenter.user.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import ne.sh.chat.customerbroadcast.BroadcastFilter;
import netease.ssapp.share.util.BitmapBlurUtil;
import ne.ssapp.personalcenter.R;

import netease.ssapp.frame.personalcenter.user.model.headimg.constant.HeadImageConstant;
import netease.ssapp.frame.personalcenter.user.model.headimg.ui.uitl.Util_Imageloader_deletePicCache;

/**
 * 下载头像的辅助类
 */
public class HeadimgHelper {
	/**
	 * Lazily created shared instance; the class keeps no per-call state besides its display
	 * options.
	 */
	public static HeadimgHelper instance; 
	public static HeadimgHelper getInstance(){
		if (instance == null) {
			instance=new HeadimgHelper();
		}
		return instance;
	}
	
/**
 * Callback for avatar loads with start, success and error events; a failed load and a cancelled
 * load both report an error.
 */
public interface onHeadImageLodedLister{
    	public void onStartLoding();
    	public void onHeadImageLoded();
    	public void onHeadImageLoadError();
    }
	/**
	 * 获得群组头像 
	 * */
	public void setTeamHeadImageByImid(ImageView imageview,String imid){
		// Group avatars come from the gicon URL with the circular placeholder options and take no
		// callback.
		String url =getTeamImageUrl(imid);
		ImageLoader.getInstance().displayImage(url, imageview, optionsGroup);
	}
	/**
	 * 获得用户头像
	 * @param headImgId
	 *            头像编号 499表示官方头像，500-999直接加载默认头像，1000表示服务器上的头像，其余为本地头像
	 * @param needRefresh
	 *            是否需要重新下载头像覆盖原有头像，用于头像的预览等
	 *            */
	public void setHeadImg(final Context c, ImageView view, int headImgId,String userId,  final boolean needRefresh,
			final onHeadImageLodedLister lister) {
		// Passes loader events to the optional callback. On success it first broadcasts the change
		// when needRefresh is set, then reports completion.
		ImageLoadingListener imageLoadingListener =new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (lister!=null) {
					lister.onStartLoding();
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (lister!=null) {
					lister.onHeadImageLoadError();
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (needRefresh) {
					headImageChangeBroadcast(c);
				} 
				if (lister!=null) {
					lister.onHeadImageLoded();
				}
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (lister!=null) {
					lister.onHeadImageLoadError();
				}
				
			}
		};
		// Branch order matters. Ids 499 and 500–999 use bundled drawables and 1000 uses the server
		// URL. Only other ids reach the userId checks, so userId must be non-null for them.
		if(headImgId==499){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.official, view, options_myImage,imageLoadingListener);
		//加载默认头像时直接从本地加载，避免联网下载
		}else if (headImgId>=500&&headImgId<1000){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.main_icon_head_xxhdpi, view, options_myImage,imageLoadingListener);
		//当用户上传服务器的头像时因为头像地址改变imageload缓存中并没有改变头像，所以刷新时，清除旧头像地址的头像，避免加载头像时从缓存中加载导致需要修改头像的时候需多修改一次的问题
		}else if(headImgId==1000){
			// Deleting the cached file forces a fresh download. It also empties the whole memory
			// cache, so other avatars reload too.
			if (needRefresh) {
				Util_Imageloader_deletePicCache.deleteImageCache(getImageUrl(userId));
			}
			ImageLoader.getInstance().displayImage(getImageUrl(userId), view, options_myImage,imageLoadingListener);
		//并不是用户头像，用于消息通知的头像修改
		}else if(userId.equals("hoself3")){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_genius, view, options_myImage,imageLoadingListener);
		}else if(userId.equals("hoself2")){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_system, view, options_myImage,imageLoadingListener);
		}else if(userId.equals("hoself1")){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_message, view, options_myImage,imageLoadingListener);
		//默认本地头像图片
		}else{
			// Falls back to the imgs_total entry for this id. If that list is empty, nothing is
			// displayed and the callback never fires.
			setHeadImgWithLocalImage(view.getContext(), view, headImgId,imageLoadingListener);
		}
		
	}
	/**
	 * Same dispatch and callbacks as setHeadImg, but every image is drawn through the circular
	 * options.
	 */
	public void setHeadImg_round(final Context c, ImageView view, int headImgId,String userId,  final boolean needRefresh,
			final onHeadImageLodedLister lister) {
		ImageLoadingListener imageLoadingListener =new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (lister!=null) {
					lister.onStartLoding();
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (lister!=null) {
					lister.onHeadImageLoadError();
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (needRefresh) {
					headImageChangeBroadcast(c);
				} 
				if (lister!=null) {
					lister.onHeadImageLoded();
				}
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (lister!=null) {
					lister.onHeadImageLoadError();
				}
				
			}
		};
		if(headImgId==499){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.official, view, options_myImage_round,imageLoadingListener);
		//加载默认头像时直接从本地加载，避免联网下载
		}else if (headImgId>=500&&headImgId<1000){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.main_icon_head_xxhdpi, view, options_myImage_round,imageLoadingListener);
		//当用户上传服务器的头像时因为头像地址改变imageload缓存中并没有改变头像，所以刷新时，清除旧头像地址的头像，避免加载头像时从缓存中加载导致需要修改头像的时候需多修改一次的问题
		}else if(headImgId==1000){
			if (needRefresh) {
				Util_Imageloader_deletePicCache.deleteImageCache(getImageUrl(userId));
			}
			ImageLoader.getInstance().displayImage(getImageUrl(userId), view, options_myImage_round,imageLoadingListener);
		//并不是用户头像，用于消息通知的头像修改
		}else if(userId.equals("hoself3")){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_genius, view, options_myImage_round,imageLoadingListener);
		}else if(userId.equals("hoself2")){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_system, view, options_myImage_round,imageLoadingListener);
		}else if(userId.equals("hoself1")){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_message, view, options_myImage_round,imageLoadingListener);
		//默认本地头像图片
		}else{
			setHeadImgWithLocalImage_round(view.getContext(), view, headImgId,imageLoadingListener);
		}
		
	}
	//头像发生变化之后的广播，用于刷新界面显示的头像
	private void headImageChangeBroadcast(Context c) {
		// The intent carries no extras; receivers registered for this action must reload avatars
		// themselves.
		Intent intent_changeHeadImage = new Intent();
		intent_changeHeadImage.setAction(BroadcastFilter.refreshHeadImageNotification);
		c.sendBroadcast(intent_changeHeadImage);
	}
	
	
	/**
	 * Circular avatar options. Failed loads show the default head, and results are cached on disk
	 * and in memory. RGB_565 drops the alpha channel and uses half the memory per pixel of
	 * ARGB_8888.
	 */
	private DisplayImageOptions options_myImage_round = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.main_icon_head_xxhdpi)//默认头像
	.cacheOnDisk(true).cacheInMemory(true)
	.displayer(new CircleBitmapDisplayer())
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	/**
	 * Square counterpart of the round options. The group options below also show the group
	 * placeholder while loading and for an empty URL.
	 */
	private DisplayImageOptions options_myImage = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.main_icon_head_xxhdpi)//默认头像
	.cacheOnDisk(true).cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	//群组头像
	private DisplayImageOptions optionsGroup = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.pic_head_group_default)
	.showImageOnLoading(R.drawable.pic_head_group_default)
	.showImageForEmptyUri(R.drawable.pic_head_group_default)
	.cacheOnDisk(true).cacheInMemory(true)
	.displayer(new CircleBitmapDisplayer())
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	/**
	 * 当用户选择本地头像时用来拼接本地图片
	 * 来源为drawable或本地文件
	 * */
	public void setHeadImgWithLocalImage_round(Context context, ImageView image, int _id,ImageLoadingListener imageLoadingListener) {

		//查找当前所选图片在本地图片库中的位置
		int _headId = 0;
		// Linear scan by parsed headid, in which the last match wins. With no match the index
		// stays 0, so the first entry is shown. Each headid must be an integer string, or parseInt
		// throws.
		for (int i = 0; i < HeadImageConstant.imgs_total.size(); i++) {
			if (Integer.parseInt((String) HeadImageConstant.imgs_total.get(i).get("headid"))== _id) {
				_headId = i;
			}
		}
		if (HeadImageConstant.imgs_total.size() != 0) {
			String nameOrPath;
			nameOrPath = (String) HeadImageConstant.imgs_total.get(_headId).get("nameOrLoaction");
			// Ids up to 14 with a slash-free value are treated as bundled drawable names and
			// resolved to a resource id; getIdentifier returns 0 when no such drawable exists. Any
			// other value is treated as a file path.
			if (_id <= 14 && !nameOrPath.contains("/")) {
				ApplicationInfo appInfo = context.getApplicationInfo();

				int resId = context.getApplicationContext().getResources()
						.getIdentifier(nameOrPath, "drawable", appInfo.packageName);

				if (image != null) {
					ImageLoader.getInstance().displayImage("drawable://" + resId, image, options_myImage_round,imageLoadingListener);
				}
			} else {
				// A missing file displays nothing and fires no callback, so the view keeps its
				// previous image.
				File mfile = new File(nameOrPath);
				if (mfile.exists()) {
					//判断控件是否为空
					
					if (image != null) {
						ImageLoader.getInstance().displayImage("file://" + nameOrPath, image, options_myImage_round,imageLoadingListener);

					}
				}
			}
		}
	}
	/**
	 * Square twin of setHeadImgWithLocalImage_round, with the same lookup, the same
	 * drawable-or-file rule and the plain display options.
	 */
	public void setHeadImgWithLocalImage(Context context, ImageView image, int _id,ImageLoadingListener imageLoadingListener) {

		//查找当前所选图片在本地图片库中的位置
		int _headId = 0;
		for (int i = 0; i < HeadImageConstant.imgs_total.size(); i++) {
			if (Integer.parseInt((String) HeadImageConstant.imgs_total.get(i).get("headid"))== _id) {
				_headId = i;
			}
		}
		if (HeadImageConstant.imgs_total.size() != 0) {
			String nameOrPath;
			nameOrPath = (String) HeadImageConstant.imgs_total.get(_headId).get("nameOrLoaction");
			if (_id <= 14 && !nameOrPath.contains("/")) {
				ApplicationInfo appInfo = context.getApplicationInfo();

				int resId = context.getApplicationContext().getResources()
						.getIdentifier(nameOrPath, "drawable", appInfo.packageName);

				if (image != null) {
					ImageLoader.getInstance().displayImage("drawable://" + resId, image, options_myImage,imageLoadingListener);
				}
			} else {
				File mfile = new File(nameOrPath);
				if (mfile.exists()) {
					//判断控件是否为空
					
					if (image != null) {
						ImageLoader.getInstance().displayImage("file://" + nameOrPath, image, options_myImage,imageLoadingListener);

					}
				}
			}
		}
	}
	/**
	 * 设置模糊处理后的背景图片
	 * */
	public void setBgPicBlur(Context context, ImageView image, int _id,String path) {
		
		Bitmap bitmap = null;
		// Chooses the blur source. Ids 500–999 blur the default head, ids no larger than the list
		// size blur the matching list entry, and larger ids blur the given file. With 20 entries,
		// id 7 uses the list and id 1000 uses the path.
		if (_id >= 500 && _id < 1000) {
			bitmap = getBgPicBlurById(context, R.drawable.main_icon_head_xxhdpi);
		} else if(_id <= HeadImageConstant.imgs_total.size()) {
			bitmap = getLoacalImageBlur(context, _id);
		} else {
			bitmap = getLocalBlurImageByPath(context, path);
		}
		if (bitmap != null && image != null) {
			image.setImageBitmap(bitmap);
			// Below API 11, the nineoldandroids helper sets the view's alpha to 0 after the bitmap
			// is assigned.
			if (android.os.Build.VERSION.SDK_INT < 11) {
				ViewHelper.setAlpha(image, 0.0f);
				
			}
		}
	}

	/**
	 * 获得本地头像的模糊处理
	 * */
	public Bitmap getLoacalImageBlur(Context context, int _id) {
		//查找当前所选图片在本地图片库中的位置
		int _headId = 0;
		// Same last-match lookup as the display methods; an empty list makes the get below throw
		// IndexOutOfBoundsException.
		for (int i = 0; i < HeadImageConstant.imgs_total.size(); i++) {
			if (Integer.parseInt((String) HeadImageConstant.imgs_total.get(i).get("headid"))== _id) {
				_headId = i;
			}
		}
		String nameOrPath = (String) HeadImageConstant.imgs_total.get(_headId).get("nameOrLoaction");
		Bitmap bitmap;
		// Unlike display, there is no id limit of 14 here: any slash-free value is a drawable name
		// and is passed 15 for the blur, while paths pass 10.
		if (!nameOrPath.contains("/")) {
			ApplicationInfo appInfo = context.getApplicationInfo();
			int resId = context.getResources().getIdentifier(
					nameOrPath, "drawable", appInfo.packageName);
			bitmap = getBgPicBlurById(context, resId);
		} else {
			bitmap = getLocalBlurImageByPath(context, nameOrPath);
		}
		return bitmap;
	}

	/**
	 * 通过路径获得模糊处理后的本地图片
	 * */
	public Bitmap getLocalBlurImageByPath(Context context, String nameOrPath) {
		File mfile = new File(nameOrPath);
		Bitmap bitmap;
		// A missing file yields null, which setBgPicBlur treats as nothing to show.
		if (mfile.exists()) {
			bitmap = BitmapBlurUtil.blur(BitmapFactory.decodeFile(nameOrPath), 10);
		} else {
			System.out.println("路径文件不存在");
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 本地图片模糊
	 * */
	public Bitmap getBgPicBlurById(Context context, int resId) {

		return BitmapBlurUtil.blur(BitmapFactory.decodeResource(context.getResources(), resId), 15);
	}

	/**
	 * 通过id获得本地使用的图片名或路径
	 * */
	public String getImg(int _id) {
		// Returns the drawable name or file path for an id. The lookup falls back to the first
		// entry when no headid matches and throws on an empty list.
		int _headId = 0;
		for (int i = 0; i < HeadImageConstant.imgs_total.size(); i++) {
			if (Integer.parseInt((String) HeadImageConstant.imgs_total.get(i).get("headid")) == _id) {
				_headId = i;
			}
		}
		String nameOrPath;
		nameOrPath = (String) HeadImageConstant.imgs_total.get(_headId).get("nameOrLoaction");
		return nameOrPath;
	}
	/**
	 * 获取图片缓存地址
	 */
	public static String getImageLocation(String uid) {
		// Maps the user's avatar URL to the file that the loader's disk cache uses for it.
		return ImageLoader.getInstance().getDiskCache().get(getImageUrl(uid)).getPath();
	}

	/**
	 * 获取图片URL
	 */
	public static String getImageUrl(String uid) {
		// Builds the avatar URL from the static base; for example, uid 123 gives base +
		// "app/icon/u123". setHeadImg and the cache helpers must use this same string to hit one
		// cache entry.
		return com.netease.ssapp.resource.ServerUrls.staticUrl + "app/icon/u" + uid;
	}
	
	/**
	 * Group counterpart: gid 45 gives base + "app/gicon/g45".
	 */
	public static String getTeamImageUrl(String gid) {
		return com.netease.ssapp.resource.ServerUrls.staticUrl + "app/gicon/g" + gid;
	}

}
