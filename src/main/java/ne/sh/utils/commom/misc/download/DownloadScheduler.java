/*
 * Queues whole-file downloads of one url and runs them one at a time. Its Handler is built without
 * a Looper argument, so it binds to the constructing thread, which must have a Looper. Each start
 * queues a new DownloadThread and asks for a start, and a thread runs only after every earlier one
 * has finished or failed. DownloadThread posts its finish and error messages back to this handler,
 * which moves on to the next thread and tells callbackHandler once all queued threads are done.
 */
package ne.sh.utils.commom.misc.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ne.sh.utils.commom.misc.FileNameUtils;

/**
 * 下载管理
 */
public class DownloadScheduler {

    private static final int MSG_ADD_TASK = 0;

    private Context context;
    private String url;
    private String savePath;
    private Handler  callbackHandler;
    private int nextIndex = 0;
    //已加入的下载线程数
    private int queuedCount = 0;
    //已启动的下载线程数
    private int startedCount = 0;
    private Lock lock;

    private long startTime = 0;
    private long endTime = 0;

    /**
     * Threads in the order queued: nextIndex points at the one in progress and startedCount counts
     * those started.
     */
    List<DownloadThread> threads;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Progress messages from DownloadThread, with what 3, match no case and are dropped.
            switch (msg.what){
                case MSG_ADD_TASK:
                    try {
                        lock.lock();
                        //实例化一个下载线程，但不启动
                        threads.add(new DownloadThread(new URL(url), savePath, FileNameUtils.getFileName(url), handler));
                        queuedCount += 1;
                        lock.unlock();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    //通知启动线程
                    Message message = new Message();
                    message.what = DownloadThread.MSG_START;
                    handler.sendMessage(message);
                    break;
                case DownloadThread.MSG_START:
                    lock.lock();
                    if (threads.size() <= queuedCount) {
                        //只下载一个线程
                        if (threads.size() > nextIndex && nextIndex == startedCount && !threads.get(nextIndex).isRunning()) {
                            threads.get(nextIndex).start();
                            startedCount += 1;
                        }
                    }
                    lock.unlock();
                    break;
                case DownloadThread.MSG_ERROR:
                case DownloadThread.MSG_FINISHED:
                    //下载完成的回调
                    lock.lock();
                    // A finished or failed thread moves nextIndex on and posts MSG_START to start
                    // the next queued thread.
                    if (threads.size() >= nextIndex) {
                        // Continuing the example, thread 0 ending makes nextIndex 1, equal to
                        // startedCount, so the posted start runs thread 1. When thread 1 ends,
                        // nextIndex 2 equals queuedCount and the callback fires.
                        nextIndex += 1;
                        Message startMessage = new Message();
                        startMessage.what = DownloadThread.MSG_START;
                        sendMessage(startMessage);
                    }
                    lock.unlock();
                    // When every queued thread has finished or failed, callbackHandler receives an
                    // empty message with what 0.
                    if (queuedCount == nextIndex) {
                        if (callbackHandler != null) {
                            callbackHandler.sendEmptyMessage(0);
                        }
                    }
                    break;
            }
        }
    };


    public DownloadScheduler(Context context, String url, String savePath, Handler callBack) {
        this.context = context;
        this.url = url;
        this.savePath = savePath;
        this.callbackHandler = callBack;

        lock = new ReentrantLock();
        threads = new ArrayList<DownloadThread>();
    }

    public void start() {
        handler.sendEmptyMessage(MSG_ADD_TASK);
    }

}
