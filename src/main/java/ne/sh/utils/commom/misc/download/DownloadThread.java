/*
 * Downloads a whole url on its own thread into the file fileName inside dirPath, and creates the
 * directory when it is missing. Each chunk read is written and flushed, updates progress and posts
 * MSG_PROGRESS. The end of the stream posts MSG_FINISHED and any exception posts MSG_ERROR, all to
 * the handler given at construction. The messages carry no reference to the thread, so the
 * receiver cannot tell from a message which thread sent it.
 */
package ne.sh.utils.commom.misc.download;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ne.sh.utils.commom.misc.StorageUtil;

/**
 *  下载线程
 *
 */
public class DownloadThread extends Thread{

    public static final int MSG_START = 1;
    public static final int MSG_FINISHED = 2;
    public static final int MSG_PROGRESS = 3;
    public static final int MSG_ERROR = 4;
    private URL url;
    private String dirPath, fileName;
    private float progress;
    private long totalLength;
    private Handler handler;
    /**
     * Turns true when run begins and is not cleared when it ends. The scheduler checks it so that
     * a queued thread is started only once.
     */
    private boolean running;

    public DownloadThread(URL url, String dirPath, String fileName, Handler handler) {

        progress = 0;
        running = false;

        this.url = url;
        this.dirPath = dirPath;
        this.handler = handler;
        this.fileName = fileName;
    }


    @Override
    public void run() {

        int bytesRead;
        byte[] buffer = new byte[8096];
        long cumulativeRead = 0;
        BufferedInputStream urlInputStream = null;
        BufferedOutputStream fileOutputStream = null;
        String sdPath = dirPath;
        HttpURLConnection connection = null;

        running = true;

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);

            connection.setRequestMethod("GET");
            connection.connect();

            totalLength = connection.getContentLength();

            urlInputStream = new BufferedInputStream(
                    connection.getInputStream());
            if(!StorageUtil.exists(sdPath)){
                StorageUtil.ensureDir(sdPath);
            }
            // The path is dirPath and fileName joined with no separator added, so dirPath needs a
            // trailing separator. An existing file at that path is overwritten.
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(
                    new File(sdPath + fileName)));

            while ((bytesRead = urlInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
                fileOutputStream.flush();
                cumulativeRead += bytesRead;

                // The share of totalLength read so far: 4096 of 16384 bytes gives 0.25.
                progress = (float) cumulativeRead / totalLength;

                Message message = new Message();
                message.what = MSG_PROGRESS;
                // obj is the size of this chunk, up to 8096 bytes, not the running total.
                message.obj = bytesRead;
                handler.sendMessage(message);
            }
            //完成
            handler.sendEmptyMessage(MSG_FINISHED);

        } catch (Exception e) {
            //遇到错误
            handler.sendEmptyMessage(MSG_ERROR);
            e.printStackTrace();
        } finally {
            try {
                if (urlInputStream != null)
                    urlInputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    public URL getUrl() {
        return url;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Changes where later messages go, while messages already sent stay with the old handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
