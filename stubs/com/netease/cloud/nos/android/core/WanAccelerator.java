/* Stand-in for the NOS object-storage upload SDK (com.netease.cloud.nos.android), written from the callers in this tree. */
package com.netease.cloud.nos.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Uploads a file: the stand-in stores it under the app files (nos/BUCKET/OBJECT) and answers with
 * its URL on the backend stand-in (system property "standin.url" + "/nos/BUCKET/OBJECT"; a file
 * URI when that is not set). An upload without a token is refused (403).
 */
public class WanAccelerator {
    private static AcceleratorConf conf = new AcceleratorConf();

    public static void setConf(AcceleratorConf c) {
        conf = c;
    }

    public static UploadTaskExecutor putFileByHttp(Context context, File file, Object fileParam, String uploadContext,
                                                   WanNOSObject object, Callback callback) {
        // HTTP and HTTPS take the same path in this stub; the SDK sends the file over the named
        // protocol, while this stub only copies the file into app storage.
        return put(context, file, fileParam, uploadContext, object, callback);
    }

    public static UploadTaskExecutor putFileByHttps(Context context, File file, Object fileParam, String uploadContext,
                                                    WanNOSObject object, Callback callback) {
        return put(context, file, fileParam, uploadContext, object, callback);
    }

    private static UploadTaskExecutor put(final Context context, final File file, final Object fileParam,
                                          final String oldContext, final WanNOSObject object, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final int chunk = conf.getChunkSize();
        final UploadTaskExecutor[] self = new UploadTaskExecutor[1];
        FutureTask<CallRet> task = new FutureTask<>(new Callable<CallRet>() {
            @Override
            public CallRet call() {
                // An old upload context is kept only as a name, and the copy still starts at byte
                // zero; the SDK resumes a broken upload from that context.
                final String newContext = oldContext != null ? oldContext : UUID.randomUUID().toString();
                if (oldContext == null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadContextCreate(fileParam, null, newContext);
                        }
                    });
                }
                final CallRet ret = upload(context, file, fileParam, newContext, object, chunk, self[0], callback, main);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ret.getHttpCode() == 200) {
                            callback.onSuccess(ret);
                        } else if (self[0].isUpCancelled()) {
                            callback.onCanceled(ret);
                        } else {
                            callback.onFailure(ret);
                        }
                    }
                });
                return ret;
            }
        });
        self[0] = new UploadTaskExecutor(task);
        new Thread(task, "nos-upload").start();
        return self[0];
    }

    private static CallRet upload(Context context, File file, final Object fileParam, String uploadContext,
                                  WanNOSObject object, int chunk, UploadTaskExecutor executor, final Callback callback,
                                  Handler main) {
        if (object.getUploadToken() == null || object.getUploadToken().isEmpty()) {
            return new CallRet(fileParam, uploadContext, 403, "{\"errMsg\":\"no upload token\"}", null);
        }
        String bucket = object.getNosBucketName() == null ? "bucket" : object.getNosBucketName();
        String name = object.getNosObjectName() == null ? file.getName() : object.getNosObjectName();
        File target = new File(new File(new File(context.getFilesDir(), "nos"), bucket), name);
        target.getParentFile().mkdirs();
        final long total = file.length();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[chunk];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (executor.isUpCancelled()) {
                    out.close();
                    target.delete();
                    return new CallRet(fileParam, uploadContext, 499, "{\"errMsg\":\"cancelled\"}", null);
                }
                out.write(buffer, 0, n);
                done += n;
                final long current = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProcess(fileParam, current, total);
                    }
                });
            }
        } catch (IOException e) {
            return new CallRet(fileParam, uploadContext, 500, "{\"errMsg\":\"" + e.getMessage() + "\"}", null);
        }
        String base = System.getProperty("standin.url");
        String url = base != null ? base + "/nos/" + bucket + "/" + name : android.net.Uri.fromFile(target).toString();
        return new CallRet(fileParam, uploadContext, 200, "{\"url\":\"" + url + "\"}", "{\"url\":\"" + url + "\"}");
    }
}
