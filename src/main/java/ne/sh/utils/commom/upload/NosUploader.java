/*
 * Uploads a local file to NOS object storage through the NOS Android SDK's WanAccelerator,
 * resuming from an upload context saved earlier under the file's absolute path when one exists.
 * upload builds an AcceleratorConf from fixed string settings and fills a WanNOSObject with
 * bucket, token, object name and a content type chosen from the file name. It then starts the
 * transfer over HTTP or HTTPS, either from the caller's thread or on a new thread that blocks on
 * the result. The running UploadTaskExecutor is kept in a field so cancelUpload can stop it, and
 * the SDK callbacks clear that field when the upload ends. Only the direct HTTP mode forwards SDK
 * callbacks to the UploadListener; the other modes log and show Toasts.
 */
package ne.sh.utils.commom.upload;

import android.content.Context;
import android.widget.Toast;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.UploadTaskExecutor;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.utils.LogUtil;
import com.netease.cloud.nos.android.utils.Util;

import java.io.File;

/**
 * NOS 上传文件
 */

public class NosUploader {

    /**
     * Android Context used both as the store for saved upload contexts through Util.getData and
     * Util.setData and as the host for failure and cancel Toasts.
     */
    private Context context;
    /**
     * May stay null when the two-argument constructor is used, so every call on it is guarded by a
     * null check.
     */
    private NosUploader.UploadListener listener;

    /**
     * Modes 0 and 1 start the SDK call on a new Thread that then blocks on task.get(); modes 2 and
     * 3 start it from the caller's thread. A value outside 0 to 3 matches no branch, so upload
     * returns without starting anything or calling the listener.
     */
    public static final int MODE_HTTP_THREAD = 0x00;
    public static final int MODE_HTTPS_THREAD = 0x01;
    public static final int MODE_HTTP = 0x02;
    public static final int MODE_HTTPS = 0x03;

    /**
     * Settings are kept as strings and parsed in upload; a null or empty value skips its setter so
     * AcceleratorConf keeps its own default. Nothing in this class reassigns them, so the conf
     * gets 40 * 1000 = 40000 for both timeouts, 128 * 1024 = 131072 for the chunk size, 7200 *
     * 1000 = 7200000 for the refresh interval and 2 retries.
     */
    private String connectTimeout = "40";
    private String soTimeout = "40";
    private String chunkSize = "128";
    private String retryCount = "2";
    private String refreshInterval = "7200";

    /**
     * Replaced by the constructor argument and passed unchanged to setNosBucketName on every
     * upload.
     */
    private String bucketName = "";

    /**
     * Recreated by each upload call; the HTTP callbacks compare it by identity to tell whether a
     * newer upload has replaced their own.
     */
    private WanNOSObject nosObject;
    /**
     * Handle of the running upload, read by cancelUpload. It is null before the first upload and
     * after a callback clears it. In the threaded modes it is assigned on the background thread,
     * so it is still null until the SDK call returns there.
     */
    private UploadTaskExecutor task;


    private static final String TAG = "tags";

    public NosUploader(Context context, String bucketName) {
        this.context = context;
        this.bucketName = bucketName;
    }

    /**
     * Same as the two-argument constructor, and also sets the listener that only the direct HTTP
     * mode and the outer failure path notify.
     */
    public NosUploader(Context context, String bucketName, NosUploader.UploadListener listener) {
        this(context, bucketName);
        this.listener = listener;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * 开始上传的正式入口
     *
     * @param uploadToken     上传token
     * @param file            上传文件
     * @param nosObjectName   目标服务器文件名
     * @param tryBlock        未使用
     * @param uploadTheadMode 上传模式
     */
    public void upload(final String uploadToken, final File file, final String nosObjectName, long tryBlock, int uploadTheadMode) {
        // A new object per call means a later upload never mutates the object an earlier, still
        // running upload was given.
        nosObject = new WanNOSObject();
        // Snapshot captured by the HTTP callbacks; comparing it with the field later shows whether
        // upload has been called again since.
        final WanNOSObject uploadObject = nosObject;
        AcceleratorConf conf = new AcceleratorConf();
        // The monitor interval is fixed at 5000 and not driven by any of the string settings.
        conf.setMonitorInterval(5000L);
        if (connectTimeout != null && !connectTimeout.equals("")) {
            conf.setConnectionTimeout(Integer.parseInt(connectTimeout) * 1000);
        }

        if (refreshInterval != null && !refreshInterval.equals("")) {
            conf.setRefreshInterval(Integer.parseInt(refreshInterval) * 1000);
        }

        if (soTimeout != null && !soTimeout.equals("")) {
            conf.setSoTimeout(Integer.parseInt(soTimeout) * 1000);
        }

        // The chunk size step has its own catch, so a bad number or an InvalidChunkSizeException
        // from setChunkSize is only printed and the conf keeps its default chunk size while the
        // upload goes on.
        try {
            if (chunkSize != null && !chunkSize.equals("")) {
                conf.setChunkSize(Integer.parseInt(chunkSize) * 1024);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (InvalidChunkSizeException ex) {
            ex.printStackTrace();
        }

        if (retryCount != null && !retryCount.equals("")) {
            // The single retryCount value sets both the chunk retry count and the query retry
            // count, so with "2" each gets 2.
            conf.setChunkRetryCount(Integer.parseInt(retryCount));
            conf.setQueryRetryCount(Integer.parseInt(retryCount));
        }

        try {
            // setConf is a static call on WanAccelerator rather than a setting held by this
            // uploader or the WanNOSObject.
            WanAccelerator.setConf(conf);
            nosObject.setNosBucketName(bucketName);
            nosObject.setUploadToken(uploadToken);
            nosObject.setNosObjectName(nosObjectName);
            // The test is a substring match, not a suffix match: "a.jpg.bak" gets image/jpeg, and
            // "a.jpg.mp4" ends as video/mp4 because the second check runs later. Names containing
            // neither leave the content type unset.
            if (file.getName().contains(".jpg")) {
                nosObject.setContentType("image/jpeg");
            }
            if (file.getName().contains(".mp4")) {
                nosObject.setContentType("video/mp4");
            }
            // Direct HTTP mode: the only branch whose callbacks forward to the listener and guard
            // the task field with the identity check.
            if (uploadTheadMode == MODE_HTTP) {
                String uploadRet = null;
                // An empty stored value counts as no saved context, which is what onSuccess writes
                // to clear it, so a file that finished uploading starts fresh next time.
                if (Util.getData(context, file.getAbsolutePath()) != null && !Util.getData(context, file.getAbsolutePath()).equals("")) {
                    uploadRet = Util.getData(context, file.getAbsolutePath());
                }
                // The third argument here is the absolute File, while the HTTPS calls pass the
                // absolute path String; File.toString() returns the path, so either form turns
                // into the same text key.
                task = WanAccelerator.putFileByHttp(context, file, file.getAbsoluteFile(), uploadRet, nosObject, new com.netease.cloud.nos.android.core.Callback() {
                    @Override
                    public void onUploadContextCreate(Object context, String uploadId, String newUploadContext) {
                        LogUtil.e(TAG, "context create: " + context + ", newUploadContext: " + newUploadContext);
                        // The new context is stored under the string of the callback's context
                        // object, so a retry of the same upload can find it through getData and
                        // resume.
                        Util.setData(NosUploader.this.context, context.toString(), newUploadContext);
                        if (listener != null) {
                            listener.onUploadContextCreate(context, uploadId, newUploadContext);
                        }
                    }

                    @Override
                    public void onProcess(Object context, long current, long total) {
                        if (listener != null) {
                            listener.onProcess(context, current, total);
                        }
                    }

                    @Override
                    public void onSuccess(CallRet ret) {
                        LogUtil.e(TAG, "on success: " + ret.getHttpCode() + ", msg:" + ret.getResponse()
                                + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam()
                                + ", callbackMsg: " + ret.getCallbackRetMsg());
                        // Clearing the field, unless a newer upload has replaced it, turns
                        // cancelUpload into a no-op once the upload has finished.
                        if (NosUploader.this.nosObject == uploadObject) {
                            NosUploader.this.task = null;
                        }
                        // Writing the empty string marks the saved context as used up, so the next
                        // upload of this path passes null and does not resume.
                        Util.setData(NosUploader.this.context, file.getAbsolutePath(), "");
                        if (listener != null) {
                            listener.onSuccess(ret);
                        }
                    }

                    @Override
                    public void onFailure(CallRet ret) {
                        LogUtil.d(TAG, "on failure code: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                        // The log reads the task field, which may already hold a newer upload's
                        // task or be null by the time this runs.
                        LogUtil.e(TAG, "is cancel: " + (task != null && task.isUpCancelled()));
                        if (NosUploader.this.nosObject == uploadObject) {
                            NosUploader.this.task = null;
                        }
                        if (listener != null) {
                            listener.onFailure(ret);
                        }
                    }

                    @Override
                    public void onCanceled(CallRet ret) {
                        LogUtil.d(TAG, "on calceled code: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                        LogUtil.e(TAG, "is cancel: " + (task != null && task.isUpCancelled()));
                        if (NosUploader.this.nosObject == uploadObject) {
                            NosUploader.this.task = null;
                        }
                        if (listener != null) {
                            listener.onCanceled(ret);
                        }
                    }
                });
            }

            // Direct HTTPS mode: the callbacks only log, store or clear the context, and show
            // Toasts; the listener is never called from here.
            if (uploadTheadMode == MODE_HTTPS) {
                String uploadRet = null;
                if (Util.getData(context, file.getAbsolutePath()) != null && !Util.getData(context, file.getAbsolutePath()).equals("")) {
                    uploadRet = Util.getData(context, file.getAbsolutePath());
                }
                task = WanAccelerator.putFileByHttps(context, file, file.getAbsolutePath(), uploadRet, nosObject, new com.netease.cloud.nos.android.core.Callback() {
                    @Override
                    public void onUploadContextCreate(Object context, String uploadId, String newUploadContext) {
                        LogUtil.e(TAG, "context create: " + context + ", newUploadContext: " + newUploadContext);
                        Util.setData(NosUploader.this.context, context.toString(), newUploadContext);
                    }

                    @Override
                    public void onProcess(Object context, long current, long total) {
                        LogUtil.e(TAG, "on process: " + current + ", total: " + total);
                    }

                    @Override
                    public void onSuccess(CallRet ret) {
                        LogUtil.e(TAG, "on success: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                        // Clears the field without the identity check used in the HTTP branch.
                        NosUploader.this.task = null;
                        Util.setData(NosUploader.this.context, file.getAbsolutePath(), "");
                    }

                    @Override
                    public void onFailure(CallRet ret) {
                        LogUtil.d(TAG, "on failure code: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                        NosUploader.this.task = null;
                        // Failure is reported to the user through a Toast rather than through the
                        // listener.
                        Toast.makeText(NosUploader.this.context, "upload fail", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled(CallRet ret) {
                        LogUtil.d(TAG, "on calceled code: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                        LogUtil.e(TAG, "is cancel: " + (task != null && task.isUpCancelled()));
                        NosUploader.this.task = null;
                        Toast.makeText(NosUploader.this.context, "upload cancel", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Threaded modes: the thread picks HTTP or HTTPS from the same mode value, and each
            // path repeats the resume lookup and callbacks of the direct HTTPS mode.
            if (uploadTheadMode == MODE_HTTP_THREAD || uploadTheadMode == MODE_HTTPS_THREAD) {
                Thread uploadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadTheadMode == MODE_HTTP_THREAD) {
                            String uploadRet = null;
                            if (Util.getData(context, file.getAbsolutePath()) != null && !Util.getData(context, file.getAbsolutePath()).equals("")) {
                                uploadRet = Util.getData(context, file.getAbsolutePath());
                            }
                            try {
                                // task is assigned on the background thread, so a cancelUpload
                                // call made before this returns finds null and has no effect.
                                task = WanAccelerator.putFileByHttp(context, file, file.getAbsoluteFile(), uploadRet, nosObject, new com.netease.cloud.nos.android.core.Callback() {
                                    @Override
                                    public void onUploadContextCreate(Object context, String uploadId, String newUploadContext) {
                                        LogUtil.e(TAG, "context create: " + context + ", newUploadContext: " + newUploadContext);
                                        Util.setData(NosUploader.this.context, context.toString(), newUploadContext);
                                    }

                                    @Override
                                    public void onProcess(Object context, long current, long total) {
                                        LogUtil.e(TAG, "on process: " + current + ", total: " + total);
                                    }

                                    @Override
                                    public void onSuccess(CallRet ret) {
                                        LogUtil.e(TAG, "on success: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                                        NosUploader.this.task = null;
                                        Util.setData(NosUploader.this.context, file.getAbsolutePath(), "");
                                    }

                                    @Override
                                    public void onFailure(CallRet ret) {
                                        LogUtil.d(TAG, "on failure code: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                                        LogUtil.e(TAG, "is cancel: " + (task != null && task.isUpCancelled()));
                                        NosUploader.this.task = null;
                                        Toast.makeText(NosUploader.this.context, "upload fail", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCanceled(CallRet ret) {
                                        LogUtil.d(TAG, "on calceled code: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                                        LogUtil.e(TAG, "is cancel: " + (task != null && task.isUpCancelled()));
                                        NosUploader.this.task = null;

                                        Toast.makeText(NosUploader.this.context, "upload cancel", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                // get() blocks this background thread until the upload ends, then
                                // logs its code and response; the caller of upload is not waiting.
                                CallRet ret = task.get();
                                LogUtil.e(TAG, "http get code: " + ret.getHttpCode() + ", https get method resut: " + ret.getResponse());
                            } catch (Exception ex) {
                                LogUtil.e(TAG, "http get method error: " + ex.getMessage());
                            }
                        } else {
                            String uploadRet = null;
                            if (Util.getData(context, file.getAbsolutePath()) != null && !Util.getData(context, file.getAbsolutePath()).equals("")) {
                                uploadRet = Util.getData(context, file.getAbsolutePath());
                            }
                            try {
                                // Same as the threaded HTTP path except the SDK call is
                                // putFileByHttps and the third argument is the absolute path
                                // String.
                                task = WanAccelerator.putFileByHttps(context, file, file.getAbsolutePath(), uploadRet, nosObject, new com.netease.cloud.nos.android.core.Callback() {
                                    @Override
                                    public void onUploadContextCreate(Object context, String uploadId, String newUploadContext) {
                                        LogUtil.e(TAG, "context create: " + context + ", newUploadContext: " + newUploadContext);
                                        Util.setData(NosUploader.this.context, context.toString(), newUploadContext);
                                    }

                                    @Override
                                    public void onProcess(Object context, long current, long total) {
                                        LogUtil.e(TAG, "on process: " + current + ", total: " + total);
                                    }

                                    @Override
                                    public void onSuccess(CallRet ret) {
                                        LogUtil.e(TAG, "on success: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                                        NosUploader.this.task = null;
                                        Util.setData(NosUploader.this.context, file.getAbsolutePath(), "");
                                    }

                                    @Override
                                    public void onFailure(CallRet ret) {
                                        LogUtil.d(TAG, "on failure code: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                                        NosUploader.this.task = null;
                                        Toast.makeText(NosUploader.this.context, "upload fail", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCanceled(CallRet ret) {
                                        LogUtil.d(TAG, "on calceled code: " + ret.getHttpCode() + ", msg:" + ret.getResponse() + ", context:" + ret.getUploadContext() + ", param:" + ret.getFileParam());
                                        LogUtil.e(TAG, "is cancel: " + (task != null && task.isUpCancelled()));
                                        NosUploader.this.task = null;
                                        Toast.makeText(NosUploader.this.context, "upload cancel", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Blocks this background thread until the HTTPS upload ends and
                                // then logs its result.
                                CallRet ret = task.get();
                                LogUtil.e(TAG, "https get code: " + ret.getHttpCode() + ", https get method resut: " + ret.getResponse());
                            } catch (Exception ex) {
                                // As on the HTTP path, errors here are only logged and never reach
                                // the listener.
                                LogUtil.e(TAG, "https get method error: " + ex.getMessage());
                            }
                        }
                    }
                });
                // upload returns right after starting the thread; the result arrives only through
                // the callbacks and the logs.
                uploadThread.start();
            }
        } catch (Exception ex) {
            // Any exception thrown from setConf through the direct-mode SDK calls, or while
            // creating the thread, lands here and is reported as onFailure with a null result.
            ex.printStackTrace();
            if (listener != null) {
                listener.onFailure(null);
            }
        }
    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        // Cancels only the task currently held in the field; after a callback has cleared it, or
        // before a threaded upload has assigned it, nothing happens.
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Mirrors the SDK Callback methods. Implementations must accept a null ret in onFailure, which
     * the outer catch in upload passes when the setup throws.
     */
    public interface UploadListener {
        void onUploadContextCreate(Object context, String uploadId, String newUploadContext);

        void onSuccess(CallRet ret);

        void onProcess(Object context, long current, long total);

        void onFailure(CallRet ret);

        void onCanceled(CallRet ret);
    }


}
