/*
 * Downloads a file through the system DownloadManager into StorageUtils.SDCARD_ROOT and hands it
 * to AppUtils.installApk when it finishes. startDownload enqueues the request, stores its id in
 * downId and only then registers broadcastReceiver. The receiver matches completion broadcasts
 * against downId, so the id must be set before registration. If building or enqueuing the request
 * throws, the URL is opened with an ACTION_VIEW intent instead.
 */
package ne.sh.utils.commom.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;

import ne.sh.utils.commom.misc.AppUtils;

public class Util_DownLoad {

    private String downloadUrl;
    private String fileName;
    private Context context;
    private long downId;
    private String description;

    public Util_DownLoad(Context context, String description, String downloadUrl, String fileName) {
        this.context = context;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }

    public void startDownload() {
        // Nothing happens for a null or empty URL or a null file name.
        if (downloadUrl != null && !downloadUrl.equals("") && fileName != null) {
            try {

                //get download service and enqueue file
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(downloadUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);

                //set download path
                File apkFile = new File(StorageUtils.SDCARD_ROOT, fileName);
                request.setDestinationUri(Uri.fromFile(apkFile));

                //set notification
                request.setDescription(description);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setMimeType("application/vnd.android.package-archive");
                // 让该下载能被 MediaScanner 扫描
                request.allowScanningByMediaScanner();
                request.setVisibleInDownloadsUi(true);

                // enqueue returns the id that completion broadcasts carry; it is kept for the
                // receiver's match.
                downId = manager.enqueue(request);

                initBroadcast();

            } catch (Exception e) {
                Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                context.startActivity(intent);
                e.printStackTrace();
            }

        }

    }

    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                try {

                    // A broadcast without the id extra yields -1.
                    long myDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                    if (downId == myDownloadID) {
                        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        // The installable URI is looked up from the manager by the stored id.
                        Uri downloadFileUri = dManager.getUriForDownloadedFile(downId);
                        AppUtils.installApk(context, downloadFileUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unregistering runs after the first completion broadcast whether or not its id
                // matched, so each startDownload handles one completion event.
                context.unregisterReceiver(broadcastReceiver);
            }
        }
    };

}
