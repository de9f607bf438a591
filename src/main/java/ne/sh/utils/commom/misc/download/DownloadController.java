/*
 * Splits one HTTP download into byte ranges that parallel worker threads write into a single
 * preallocated file. prepare must run first: on first use it reads the length from the server,
 * sizes the file and stores one range per thread through DownloadDao. Later it rebuilds the totals
 * from the stored ranges. startDownload then reloads the ranges and starts a DownloadWorker for
 * each. The volatile state is shared with the workers, so pause stops each one after its current
 * chunk, and progress and errors reach the handler as messages 1 and 2.
 */
package ne.sh.utils.commom.misc.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载控制
 *
 */
public class DownloadController {

    private static final int STATE_IDLE = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_PAUSED = 3;

    private int index;
    private String label;
    private volatile int state = STATE_IDLE;
    private String url;
    private String filePath;
    private int threadCount;
    private int fileLength;
    private Context context;
    private Handler handler;
    private List<DownloadInfo> infos;
    private String taskId;

    public DownloadController(String url, String filePath, int threadCount,
                              Context context, Handler mHandler, String label, String taskId, int index) {
        this.url = url;
        this.filePath = filePath;
        this.threadCount = threadCount;
        this.handler = mHandler;
        this.context = context;
        this.label = label;
        this.taskId = taskId;
        this.index = index;
    }

    /**
     * Sets running without starting any workers, and startDownload then returns at once until
     * pause or reset changes the state.
     */
    public void markRunning(){
        state = STATE_RUNNING;
    }

    public boolean isRunning(){
        return state == STATE_RUNNING;
    }


    /**
     * 准备好
     * Returns null, and stores nothing, when the file length cannot be got on first use.
     */
    public LoadInfo prepare() {
        LoadInfo loadInfo = null;
        // hasRecords returns true when the database holds no rows for this url and task, so this
        // branch is the first-time path.
        if (hasRecords(url, taskId)) {
            Log.v("TAG", "isFirst");
            // 去服务器端获取文件的长度，创建同样大小的临时文件
            allocateFile();
            if (fileLength < 0) {
                return null;
            }
            // 根据文件的长度和线程数计算每条线程下载的数据长度和下载位置。
            int size = fileLength / threadCount;
            infos = new ArrayList<DownloadInfo>();
            for (int threadId = 0; threadId < threadCount - 1; threadId++) {
                DownloadInfo info = new DownloadInfo(threadId,
                        threadId * size, (threadId + 1) * size - 1, 0, url, taskId);
                infos.add(info);
            }
            DownloadInfo info = new DownloadInfo(threadCount - 1,
                    (threadCount - 1) * size, fileLength - 1, 0, url, taskId);
            infos.add(info);

            // startDownload reads these rows back from the database, so the saved values, not this
            // list, decide where workers begin.
            DownloadDao.getInstance(context).saveInfos(infos);
            // 创建LoadInfo对象
            loadInfo = new LoadInfo(fileLength, 0, url, taskId);
        } else {
            // 如果存在，则从数据库中查询出来
            infos = DownloadDao.getInstance(context).queryInfos(url, taskId);
            Log.v("TAG", "not isFirst size=" + infos.size());
            // Adds up each stored inclusive range for the total and sums the completed bytes:
            // ranges 0-2 and 3-9 with 3 and 1 bytes done give a LoadInfo of 10 and 4.
            int size = 0;
            int compeleteSize = 0;
            for (DownloadInfo info : infos) {
                compeleteSize += info.getCompleteSize();
                size += info.getEndPos() - info.getStartPos() + 1;
            }
            loadInfo = new LoadInfo(size, compeleteSize, url, taskId);
        }
        return loadInfo;
    }

    /***
     * 获得文件长度
     */
    private void allocateFile() {
        // On any failure the error is printed and fileLength is set to -1, as it is when the
        // server sends no length.
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            // 根据下载路径，建立连接
            URL downloadUrl = new URL(url);
            conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            // 获取文件长度
            fileLength = conn.getContentLength();
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // 使用RandomAccessFile本地文件映射，设置本地文件的长度
            raf = new RandomAccessFile(file, "rwd");
            // Giving the file its full length at once lets each worker seek to its own offset and
            // write in any order.
            raf.setLength(fileLength);
        } catch (Exception e) {
            fileLength = -1;
            e.printStackTrace();
        } finally {
            try {
                if (raf != null)
                    raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * 通过是否查询到下载记录判断是首次还是第二次 判断线程下载到哪里
     */
    private boolean hasRecords(String urlstring, String taskId) {
        return DownloadDao.getInstance(context).exists(urlstring, taskId);
    }

    public void startDownload() {
        // infos stays null until prepare succeeds, so a call before prepare, or after prepare
        // returned null, does nothing, and so does a call while running.
        if (infos == null ||
                state == STATE_RUNNING) {
            return;
        }
        state = STATE_RUNNING;
        // Reloading picks up the completed sizes saved by earlier runs, so a paused download
        // resumes where each range stopped.
        infos = DownloadDao.getInstance(context).queryInfos(url, taskId);
        for (DownloadInfo info : infos) {
            new DownloadWorker(info.getThreadId(), info.getStartPos(),
                    info.getEndPos(), info.getCompleteSize(), info.getUrl(), info.getTaskId()).start();
        }

        // 3: 下载已开始
        handler.sendEmptyMessage(3);
    }

    /**
     * 将记录从数据库中删除
     */
    public void deleteRecords(String urlstring, String taskId) {
        DownloadDao.getInstance(context).deleteInfos(urlstring, taskId);
    }

    /**
     * 暂停下载
     */
    public void pause() {
        state = STATE_PAUSED;
    }

    /**
     * 重置为空闲状态
     */
    public void reset() {
        state = STATE_IDLE;
    }


    public class DownloadWorker extends Thread {

        private int threadId;
        private int startPos;
        private int endPos;
        private int completed;
        private String url;
        private String taskId;

        /**
         * 构造函数
         */
        public DownloadWorker(int threadId, int startPos, int endPos, int completed, String url, String taskId) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.completed = completed;
            this.url = url;
            this.taskId = taskId;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile randomAccessFile = null;
            InputStream is = null;
            try {
                URL downloadUrl = new URL(url);
                conn = (HttpURLConnection) downloadUrl.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("GET");
                // If the completed bytes already reach past endPos, the range is finished and the
                // worker returns without sending a request.
                int start = startPos + completed;
                if (start > endPos) {
                    return;
                }
                // The Range header asks only for the unfinished, inclusive rest of this range, and
                // the seek puts those bytes at the same offset in the file.
                conn.setRequestProperty("Range", "bytes=" + start + "-" + endPos);
                randomAccessFile = new RandomAccessFile(filePath, "rwd");
                randomAccessFile.seek(start);
                is = conn.getInputStream();
                byte[] buffer = new byte[4096];
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, length);
                    // completed counts up for this range and is saved after every chunk of up to
                    // 4096 bytes, so a later start resumes after the last written chunk.
                    completed += length;
                    // 更新数据库中的下载信息
                    DownloadDao.getInstance(context).updateProgress(
                            threadId, completed, url, this.taskId);
                    // 发送下载进度消息（1）
                    Message message = Message.obtain();
                    message.what = 1;
                    // Message 1 carries the size of this chunk, not a running total, along with
                    // url, label, taskId and index so the receiver can tell tasks apart.
                    message.obj = new Object[]{url, length, label, this.taskId, index};
                    handler.sendMessage(message);

                    // state is read after each chunk, so a pause takes effect once the current
                    // read and write finish.
                    if (state == STATE_PAUSED) {
                        return;
                    }
                }

            } catch (Exception e) {
                // Any failure pauses the whole controller, so the other workers stop after their
                // next chunk as well.
                pause();
                // 发送下载出错消息（2）
                Message message = Message.obtain();
                message.what = 2;
                message.obj = new Object[]{url, label, this.taskId};
                handler.sendMessage(message);
                e.printStackTrace();
            } finally {
                try {
                    if (randomAccessFile != null)
                        randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null)
                    conn.disconnect();
            }
        }

    }
}
