/*
 * Runs HTTP GET and form POST requests on a fixed thread pool and reports each outcome to a
 * NeCallback as a Response holding a code and the raw body. getRequest and postRequest(url, map,
 * callback) wrap their arguments in a Request task. Its run method fetches the body through
 * HttpUtil.get2 or the synchronous form postRequest, then takes the code from the body's JSON. The
 * synchronous postRequest and postRequestByJson call HttpURLConnection directly and read the reply
 * through streamToString. One shared instance is reached through getInstance.
 */
package com.netease.meetingstoneapp.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.common.util.media.string.StringUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class NeHttp {

    private final int TYPE_GET = 1;
    private final int TYPE_POST = 2;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile NeHttp sNeHttp;

    private int mType = TYPE_GET;

    private ExecutorService mCachedTheadPool;

    /**
     * Checks once without the lock and again inside it, so two threads racing on the first call
     * still create only one instance.
     */
    public static NeHttp getInstance(){

        if(null == sNeHttp){

            synchronized (NeHttp.class){

                if(null == sNeHttp){

                    sNeHttp = new NeHttp();
                }
            }
        }


        return sNeHttp;
    }

    private NeHttp(){

        // Pool size scales with the core count: 4 processors give 20 worker threads. Further
        // submitted requests wait in the pool's queue until a thread is free.
        mCachedTheadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 5);

    }

    private class Request implements Runnable {

        private int type;
        private String url;
        private Map<String, Object>map;
        private NeCallback callback;

        public Request(int type, String url, Map<String, Object>map, NeCallback callback){

            this.type = type;
            this.url = url;
            this.map = map;
            this.callback = callback;
        }

        /**
         * Runs on a pool thread, so the callback is invoked off the caller's thread; a caller that
         * updates UI must switch threads itself.
         */
        @Override
        public void run() {
            String result = null;

            switch (this.type){
                case TYPE_GET:

                    result = HttpUtil.get2(this.url);
                    break;
                case TYPE_POST:

                    result = postRequest(this.url, this.map);
                    break;
            }

            Response mResponse = new Response();

            // A null or blank body is reported as code 404 with that blank result. The POST path
            // yields null for any non-200 status or I/O error.
            if(TextUtil.isBlank(result)){
                mResponse.setCode(404);
                mResponse.setReslut(result);
                callback.onResponse(mResponse);
            }
            else{

                try {
                    // The code comes from the body's JSON code field, not the HTTP status:
                    // {"code":200,...} gives 200, and a body without that field gives 0.
                    mResponse.setCode(new JSONObject(result).optInt("code"));
                    mResponse.setReslut(result);
                    callback.onResponse(mResponse);
                } catch (JSONException e) {
                    // A body that is not a JSON object also maps to 404, and the result is left
                    // unset on the response.
                    mResponse.setCode(404);
                    callback.onResponse(mResponse);
                    e.printStackTrace();
                }
            }



        }
    }

    /**
     * Returns at once; the response arrives later through callback.
     */
    public void getRequest(String url, NeCallback callback){
        mType = TYPE_GET;

        mCachedTheadPool.submit(new Request(TYPE_GET, url, null, callback));
    }

    public void postRequest(String url, Map<String, Object>map, NeCallback callback){
        mType = TYPE_POST;

        mCachedTheadPool.submit(new Request(TYPE_POST, url, map, callback));

    }

    public String postRequestByJson(String urlStr, String params) {
        URL url;
        HttpURLConnection conn = null;
        try {
            // The body is encoded as UTF-8 before sending, so Content-Length counts the bytes
            // actually written, also for non-ASCII text.
            byte[] data = params.getBytes("utf-8");

            // 创建客户端并准备连接
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));// 设置请求类型和长度
            conn.setDoOutput(true);// 允许输出
            // 请求访问数据
            conn.setRequestMethod("POST");
            // 设置超时时间,3秒
            conn.setReadTimeout(3000);
            conn.connect();
            OutputStream outStream = conn.getOutputStream();
            // 输出json数据
            outStream.write(data);
            outStream.flush();
            outStream.close();
            // Only status 200 yields a body. Any other status returns null, and caught exceptions
            // are printed and also end in null.
            if (conn.getResponseCode() == 200) {
                // 获取响应的输入流对象
                InputStream is = conn.getInputStream();
                return streamToString(is);
            }
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * Sends params as a form-encoded body and returns the reply text for status 200, else null.
     * The cookie entry is kept out of the body and sent as the Cookie header instead. For {a=1,
     * b=2, cookie=s=1} the body is a=1&b=2, in the map's iteration order, with header Cookie: s=1.
     * Values pass through URLEncoderUTF8; keys are written unchanged.
     */
    public String postRequest(String urlStr, Map<String, Object> params) {
        URL url;
        HttpURLConnection conn = null;
        StringBuilder sb = new StringBuilder();
        if (params != null && params.isEmpty() == false) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!entry.getKey().equals("cookie")) {
                    sb.append(entry.getKey()).append('=')
                            .append(StringUtil.URLEncoderUTF8(entry.getValue().toString())).append('&');
                }
            }
            // Drops the trailing '&' left by the loop; the length check covers a map that holds
            // only cookie.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        byte[] data = sb.toString().getBytes();
        try {
            // 创建客户端并准备连接
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // 设置使用POST程序
            conn.setRequestMethod("POST");
            // 设置超时时间,3秒
            conn.setReadTimeout(3000);
            // 允许输出
            conn.setDoOutput(true);
            // 添加cookie参数
            if (params != null && params.containsKey("cookie"))
                conn.setRequestProperty("Cookie", (String) params.get("cookie"));
            // 请求头信息
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));// 设置请求类型和长度

            OutputStream outStream = conn.getOutputStream();
            // 输出数据
            outStream.write(data);
            outStream.flush();
            outStream.close();
            // 获取成功
            if (conn.getResponseCode() == 200) {
                // 获取响应的输入流对象
                InputStream is = conn.getInputStream();
                return streamToString(is);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Reads the stream to its end in 1 KB chunks, closes it and decodes the bytes as UTF-8. Any
     * exception is swallowed and null is returned.
     */
    public String streamToString(InputStream is) {
        String result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] b = baos.toByteArray();

            result = new String(b, "utf-8");
        } catch (Exception e) {

        }
        return result;
    }
}
