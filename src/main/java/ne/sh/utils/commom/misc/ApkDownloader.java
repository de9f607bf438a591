/*
 * Downloads an APK through the system DownloadManager into a file under StorageUtil.SD_ROOT. When
 * that download finishes, it passes the file's local Uri to AppUtils.installApk. startDownload
 * enqueues the request and keeps the returned id in downloadId, and only then registers
 * completeReceiver, which compares each completion broadcast against that id. If building or
 * enqueuing the request throws, the URL is opened with an ACTION_VIEW intent instead.
 */
package ne.sh.utils.commom.misc;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;

/**
 * app后台下载apk并安装
 * 
 */
public class ApkDownloader {
	/**
	 * Id returned by enqueue; the receiver installs only the download whose broadcast carries this
	 * id.
	 */
	private long downloadId;
	private Context context;
	private String description;
	private String url;
	private String fileName;
	private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context != null) {
				if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					try {
						// A broadcast without the id extra yields -1 here.
						long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
						if (downloadId == completedId) {
							DownloadManager downloader = (DownloadManager) context
									.getSystemService(Context.DOWNLOAD_SERVICE);
							Uri downloadUri = downloader.getUriForDownloadedFile(downloadId);
							AppUtils.installApk(context, downloadUri);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Unregistered after the first completion broadcast, whether or not the id
					// matched or installing threw, so each registration handles exactly one event.
					context.unregisterReceiver(completeReceiver);
				}
			}
		}
	};

	public ApkDownloader(Context context, String description, String url, String fileName) {
		this.context = context;
		this.description = description;
		this.url = url;
		this.fileName = fileName;
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		// A null or empty url or a null fileName makes the call do nothing: nothing is enqueued
		// and no receiver is registered.
		if (url == null || url.equals("") || fileName == null) {
			return;
		}
		try {
			DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setDestinationUri(Uri.fromFile(new File(StorageUtil.SD_ROOT, fileName)));
			request.setDescription(description); // 描述，也是通知的第二行的标题
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");

			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true);

			downloadId = downloader.enqueue(request); // 开始下载并显示
			// Registered after enqueue so that downloadId already holds the new id when a
			// broadcast arrives.
			registerCompleteReceiver();
		} catch (Exception e) { // 出错时，用浏览器打开下载
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
			e.printStackTrace();
		}
	}

	/**
	 * 监听下载完毕，进行安装
	 */
	private void registerCompleteReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(completeReceiver, filter);
	}
}
