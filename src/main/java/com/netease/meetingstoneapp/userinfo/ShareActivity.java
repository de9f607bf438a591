/*
 * Takes an image path, share URL, summary text and a name from the Intent and opens the share
 * dialog with a blurred copy of the image. After onCreate, a posted task compresses and decodes
 * the image, blurs it with radius 15 and builds a ShareContent. If blurring gives null, it shows
 * an out-of-memory toast and finishes without a dialog. Each platform callback logs an analytics
 * event made of a platform label plus the share name, and a completed share finishes the activity.
 */
package com.netease.meetingstoneapp.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;

import ne.sh.utils.commom.misc.BitmapUtil2;
import ne.sh.utils.commom.misc.EventTracker;

import netease.ssapp.share.listener.ShareCallback;
import netease.ssapp.share.listener.ShareListener;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.ui.dialog.ShareDialogLauncher;
import netease.ssapp.share.util.BitmapBlurUtil;

/**需要分享到多个平台时统一在这里处理 */
public class ShareActivity extends WowActivity{
	/**
	 * The "" default is replaced in onCreate by the "path" extra, which may be null.
	 */
	private String imagePath = "";
	private String shareUrl;
	private String shareContent;
	private String shareText;
	private String shareName;
	private String shareExtra;
	private Bitmap shareImage;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_shareactivty);
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("path");
		shareUrl = intent.getStringExtra("shareUrl");
		shareContent = intent.getStringExtra("shareContent");
		shareText = intent.getStringExtra("shareText");
		shareName = intent.getStringExtra("name");
		// A name that is null or is the literal text "null" logs no opening event.
		if (shareName != null && !shareName.equals("null")) {
			EventTracker.trackEvent(shareName + "分享");
		}
		try {
			// Posting to the decor view runs the body later on the main thread, after onCreate has
			// returned.
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					ShareContent contentObj = new ShareContent();
					Bitmap bitmap = BitmapFactory.decodeFile(BitmapUtil2.compressImage(getApplicationContext(), imagePath, 1080, 70, false));
					contentObj.summary = shareContent;
					contentObj.targetUrl = shareUrl;
					contentObj.imageBitmap = bitmap;
					final Bitmap blurBitmap = BitmapBlurUtil.blur(bitmap, 15.0);
					// The blurred bitmap replaces the plain one, so the dialog only ever gets the
					// blurred image.
					contentObj.imageBitmap = blurBitmap;
					// A null blur is treated as low memory: toast, then finish with no dialog
					// shown.
					if (blurBitmap == null) {
						ShareActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ShareActivity.this, "内存不足，请稍后再试", Toast.LENGTH_LONG).show();
							}
						});
						finish();
						return;
					}
					// onShare finishes the activity once a share completes.
					ShareDialogLauncher.show(ShareActivity.this, contentObj, new ShareListener() {
						@Override
						public void onShare() {
							finish();
						}
					}, new ShareCallback() {
						@Override
						public void onQq() {
							// Event names join a platform label and shareName, so each shared item
							// is counted per platform.
							EventTracker.trackEvent("分享至QQ" + shareName);
						}

						// Logs the same event name as onQq; the share grid never reports it.
						public void onShareToQQChat() {
							EventTracker.trackEvent("分享至QQ" + shareName);
						}

						// QQ Plus and Qzone log no event.
						public void onShareToQPlus() {
						}

						@Override
						public void onQzone() {
						}

						@Override
						public void onEmail() {
							EventTracker.trackEvent("分享至邮件" + shareName);
						}

						@Override
						public void onSinaWeibo() {
							EventTracker.trackEvent("分享至新浪微博" + shareName);
						}

						@Override
						public void onWechatCircle() {
							EventTracker.trackEvent("分享至微信朋友圈" + shareName);
						}

						@Override
						public void onWechat() {
							EventTracker.trackEvent("分享至微信好友" + shareName);
						}

						@Override
						public void onYixinCircle() {
							EventTracker.trackEvent("分享至易信朋友圈" + shareName);
						}

						@Override
						public void onYixin() {
							EventTracker.trackEvent("分享至易信好友" + shareName);
						}

						@Override
						public void onTieba() {
							EventTracker.trackEvent("分享至百度贴吧" + shareName);
						}

						@Override
						public void onNga() {
							EventTracker.trackEvent("分享至NGA" + shareName);
						}

						@Override
						public void onSaveImage() {
							EventTracker.trackEvent("保存至相册" + shareName);
						}

						@Override
						public void onCopyLink() {
							EventTracker.trackEvent("复制URL" + shareName);
						}
					});

				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while posting are caught here; failures inside run() happen
			// later and are not caught by this block.
			e.printStackTrace();
		}
	}

	/**
	 * onResume and onPause only call through to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
