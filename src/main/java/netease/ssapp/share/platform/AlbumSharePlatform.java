/*
 * Saves the entity's raw bitmap as a timestamp-named PNG through ShareBitmapUtil. It then
 * broadcasts a media-scan request for that file so the gallery indexes it, and toasts the result.
 * A missing SD card only produces a toast.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ne.sh.utils.commom.util.StorageUtils;

import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.util.ShareBitmapUtil;

public class AlbumSharePlatform extends SharePlatform {
	private Activity mActivity;

	public AlbumSharePlatform(Activity mActivity, ShareEntity mEntity) {
		this.mActivity = mActivity;
		setmShareEntity(mEntity);
	}

	@Override
	public void send() {
		// With a card present but no raw bitmap, nothing is saved and no toast appears.
		if (StorageUtils.isSDCardPresent()) {
			if (getBitmapRaw() != null) {
				// The name is the current millisecond count plus .png, for example 12345.png, so
				// repeated saves do not overwrite each other.
				String PhontoName = System.currentTimeMillis() + ".png";
				ShareBitmapUtil.saveFile(getBitmapRaw(), PhontoName);
				// The scan URI is built from PhontoDir plus the same name given to saveFile, so
				// both must refer to one directory or the scanner indexes nothing.
				mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + ShareBitmapUtil.PhontoDir + PhontoName)));
				Toast.makeText(mActivity, "分享内容已保存到相册", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mActivity, "请检查SD卡是否插入", Toast.LENGTH_SHORT).show();
		}
	}

}
