/*
 * Drops one avatar from the image loader caches: its disk-cache file, plus the whole memory cache.
 */
package netease.ssapp.frame.personalcenter.user.model.avatar.cache;

import com.nostra13.universalimageloader.core.ImageLoader;

import ne.sh.chat.file.BitmapFiles;

public class AvatarUploader {

    public static void deleteAvatar(String avatarUrl) {

        // Resolves the disk-cache file for this URL before anything is cleared.
        String cacheFileUrl = ImageLoader.getInstance().getDiskCache().get(avatarUrl).getPath();

        //先删除内存中的Cache,
        ImageLoader.getInstance().clearMemoryCache();
        //再删除本地缓存
        BitmapFiles.deleteRecursively(cacheFileUrl);

    }

}
