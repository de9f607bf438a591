/*
 * Deletes the disk-cached file for one image URL and empties the loader's whole memory cache, so
 * the next display fetches the image again.
 */
package netease.ssapp.frame.personalcenter.user.model.headimg.ui.uitl;

import com.nostra13.universalimageloader.core.ImageLoader;

import ne.sh.utils.commom.misc.StorageUtil;

public class Util_Imageloader_deletePicCache {

	/**
	 * 用imageloader删除指定url的图片
	 */
	public static void deleteImageCache(String imgUrl){
		String path = ImageLoader.getInstance()
						.getDiskCache().get(imgUrl).getPath();
		//单独删除图片后要把内存中该图片清除
		ImageLoader.getInstance().clearMemoryCache();
		StorageUtil.deleteFile(path);
	}
	

}
