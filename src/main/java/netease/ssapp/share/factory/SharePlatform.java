/*
 * Base class for every share target: it holds one ShareEntity and exposes its fields through
 * protected getters, and each subclass turns them into a platform-specific share in send(). The
 * entity must be set through either setter before send() runs, because every getter dereferences
 * it without a null check.
 */
package netease.ssapp.share.factory;

import android.graphics.Bitmap;

import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.shareEnum.SendTo;

public abstract class SharePlatform {

	private ShareEntity mShareEntity;

	protected void setShareEntity(ShareEntity shareEntity) {
		this.mShareEntity = shareEntity;
	}

	public ShareEntity getShareEntity() {
		return mShareEntity;
	}

	/**
	 * Public twin of setShareEntity; both write the same field, and subclasses use the two
	 * interchangeably.
	 */
	public void setmShareEntity(ShareEntity mShareEntity) {
		this.mShareEntity = mShareEntity;
	}

	protected String getTitle() {
		return mShareEntity.shareTitle;
	}

	protected String getContent() {
		return mShareEntity.shareContent;
	}

	protected String getUrl() {
		return mShareEntity.shareUrl;
	}

	protected String getBitmapPath() {
		return mShareEntity.shareBitmapPath;
	}

	protected Bitmap getBitmapRaw() {
		return mShareEntity.shareBitmapRaw;
	}

	protected String getThumbPath() {
		return mShareEntity.shareThumbPath;
	}

	protected Bitmap getThumb() {
		return mShareEntity.shareThumbRaw;
	}
	
	protected String getThumbUrl() {
		return mShareEntity.shareThumbUrl;
	}

	protected SendTo getSendToType() {
		return mShareEntity.sendTo;
	}

	/**
	 * Maps null to an empty string so concatenated bodies do not contain the literal text null.
	 */
	protected String checkNull(String content) {
		if (content == null) {
			return "";
		}
		return content;
	}

	public abstract void send();
}
