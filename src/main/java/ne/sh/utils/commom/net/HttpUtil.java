/*
 * Performs HTTP GET and POST requests with HttpURLConnection and keeps a session cookie in
 * PrefsUtil under a key the caller chooses. Before a request, the value stored under that key is
 * sent as the Cookie header unless it is "-1", the value clearSessions writes. After a successful
 * response, a Set-Cookie value cut to its name=value pair by beforeAttributes replaces the stored
 * value. postWithCookie handles a 302 by saving the cookie and then calling getWithCookie on the
 * Location URL. Bodies are read into a String, and errors come back as null.
 */
package ne.sh.utils.commom.net;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.PrefsUtil;

public class HttpUtil {
    /**
     * Returns the body on status 200. For other statuses it returns the status code as text when
     * accessibe is true (for example "404"), otherwise null. Any exception, including a connect
     * timeout after 5 seconds, also returns null.
     */
    public static String getStringWithCookie(String url,String KEY,boolean accessibe){
        String strResult = null;
        try {
            // 创建一个URL对象
            URL mURL = new URL(url);
            // 使用HttpURLConnection打开连接
            HttpURLConnection urlConnection = (HttpURLConnection) mURL.openConnection();
            urlConnection.setConnectTimeout(5000);

            urlConnection.setRequestMethod("GET");
            // "-1" marks that no session cookie is held, so the Cookie header is left out.
            if (!"-1".equals(PrefsUtil.getString(KEY))) {
                urlConnection.setRequestProperty("Cookie", PrefsUtil.getString(KEY));
            }
            int status=urlConnection.getResponseCode();
            //获取响应码
            if(status==200){
                    //取得Cookie，存储起来
                    InputStream inputStream=urlConnection.getInputStream();
                    // getHeaderField returns only the last Set-Cookie value when several are sent,
                    // and only its part before the first ';' is stored.
                    String cookie = urlConnection.getHeaderField("Set-Cookie");
                    if (cookie != null) {
                        cookie = beforeAttributes(cookie);
                        PrefsUtil.putString(KEY, cookie);
                    }
                    strResult = readStream(inputStream);
            }
            else{
                if(accessibe){
                    strResult = "";
                    strResult += status;
                }
                else{
                    strResult = null;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            strResult = null;
        }
        return strResult;
    }


    /**
     * Same flow as getStringWithCookie, but with a 10-second connect timeout and null for every
     * non-200 status. postWithCookie uses this method to follow a redirect.
     */
    public static String getWithCookie(String url,String KEY){
        String strResult = null;
        try {
            // 创建一个URL对象
            URL mURL = new URL(url);
            // 使用HttpURLConnection打开连接
            HttpURLConnection urlConnection = (HttpURLConnection) mURL.openConnection();
            urlConnection.setConnectTimeout(10*1000);

            urlConnection.setRequestMethod("GET");
            if (!"-1".equals(PrefsUtil.getString(KEY))) {
                urlConnection.setRequestProperty("Cookie", PrefsUtil.getString(KEY));
            }
            int status=urlConnection.getResponseCode();
            //获取响应码
            if(status==200){
                //取得Cookie，存储起来
                InputStream inputStream=urlConnection.getInputStream();
                String cookie = urlConnection.getHeaderField("Set-Cookie");
                if (cookie != null) {
                    cookie = beforeAttributes(cookie);
                    PrefsUtil.putString(KEY, cookie);
                }
                strResult = readStream(inputStream);
            }
            else{
                strResult = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            strResult = null;
        }
        return strResult;
    }

    public static String postWithCookie(String url, StringBuffer buffer,String KEY) {
        String strResult = null;
        try {
            // 创建一个URL对象
            URL mURL = new URL(url);
            // 使用HttpURLConnection打开连接
            HttpURLConnection urlConnection = (HttpURLConnection) mURL.openConnection();
            // 因为这个是post请求,设立需要设置为true
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // 设置以POST方式
            urlConnection.setRequestMethod("POST");
            // Post 请求不能使用缓存
            urlConnection.setUseCaches(false);
            // Redirects are not followed automatically, so a 302 reaches the code below, where its
            // Set-Cookie is saved before the Location URL is requested.
            urlConnection.setInstanceFollowRedirects(false);
            // 连接，从postUrl.openConnection()至此的配置必须要在connect之前完成，
            // 要注意的是connection.getOutputStream会隐含的进行connect。
            urlConnection.setConnectTimeout(35*1000);
            OutputStream out = urlConnection.getOutputStream();
            // 将要上传的内容写入流中
            out.write(buffer.toString().getBytes());
            // 刷新、关闭
            out.flush();
            out.close();

            // 获取响应的状态码
            int responseCode = urlConnection.getResponseCode();
            // The header list is read before branching because both the 302 and the 200 paths save
            // the JSESSIONID cookie from it.
            List<String> cook = urlConnection.getHeaderFields().get("Set-Cookie");
            if (responseCode == 302 ) {
                saveSessionCookies(cook, KEY);
                String newUrl=urlConnection.getHeaderField("Location");
                // The redirected request sends the cookie just saved, because getWithCookie reads
                // it back from the same key.
                strResult = getWithCookie(newUrl, KEY);
            }else if (responseCode == 200) {
                saveSessionCookies(cook, KEY);
                // 将返回的输入流转换成字符串
                StringBuilder sr = new StringBuilder();
                // The 200 body is read line by line in the default charset, and readLine drops the
                // line terminators, so the returned text has no line breaks.
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    sr.append(line);
                }
                br.close();
                urlConnection.getResponseMessage();
                urlConnection.disconnect();
                return sr.toString();
            }
            else{
                strResult = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            strResult = null;
        }
        return strResult;
    }

    /**
     * Plain GET with no cookies, a 5-second connect timeout and a 60-second read timeout. It
     * returns the body on 200, and null on a non-200 status or an I/O error. The connection is
     * disconnected in the finally block.
     */
    public static String get2(String urlPath) {
        String responseMsg=null;
        // 统一资源
        URL url ;
        HttpURLConnection urlConnection = null ;
        //http的连接类
        try {
            url = new URL(urlPath) ;
            //此处的urlConnection对象实际上是根据URL的
            //请求协议(此处是http)生成的URLConnection类
            //的子类HttpURLConnection
            urlConnection = (HttpURLConnection) url.openConnection();
            //设置连接超时时间
            urlConnection.setConnectTimeout(5*1000);
            //设置从主机读取数据超时
            urlConnection.setReadTimeout(60 * 1000);
            //设置请求方式
            urlConnection.setRequestMethod("GET") ;
            if(urlConnection.getResponseCode()==200)
            {
                //得到输入流
                InputStream is = urlConnection.getInputStream() ;
                responseMsg = readStream(is);
                if(is != null)
                {
                    is.close();
                }
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return null ;
        } catch (ProtocolException e) {
            e.printStackTrace();
            return null ;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null ;
        } catch (IOException e) {
            e.printStackTrace();
            return null ;
        }
        finally
        {
            if(urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        return responseMsg ;
    }

    /**
     * Copies the stream into memory in 1024-byte chunks, closes it, and decodes the bytes with the
     * platform default charset. On a read error, or when the stream is null, the stream is closed
     * if present and null is returned.
     */
    public static String readStream(InputStream ist) {
        String html = null;
        try {
            ByteArrayOutputStream swapstream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int rc = 0;
            while ((rc = ist.read(buff)) != -1) {
                swapstream.write(buff, 0, rc);
            }
            swapstream.close();
            ist.close();
            byte[] in_b = swapstream.toByteArray();
            html = new String(in_b);
        } catch (Exception e) {
            e.printStackTrace();
            try { if (ist != null) ist.close(); } catch (IOException ignored) { }
        }
        return html;
    }

    /**
     * Only cookies whose text contains JSESSIONID are stored. If several match, the last one wins,
     * because each write replaces the same key.
     */
    public static void saveSessionCookies(List<String> cookies,String KEY) {
        // 响应中可能没有Set-Cookie头
        if (cookies == null) {
            return;
        }
        for (int i = 0; i < cookies.size(); i++) {
            String cook = cookies.get(i);
            if (cook.contains("JSESSIONID")) {
                PrefsUtil.putString(KEY, beforeAttributes(cook));
            }
        }
    }

    /**
     * Writes "-1" under each key, which the request methods treat as holding no cookie.
     */
    public static void clearSessions(ArrayList<String> CookieList)
    {
        for (String s : CookieList) {
            PrefsUtil.putString(s, "-1");
        }
    }

    /** The name=value pair of a Set-Cookie header: the text before its first ';', or all of it. */
    private static String beforeAttributes(String cookie) {
        int end = cookie.indexOf(";");
        return end >= 0 ? cookie.substring(0, end) : cookie;
    }
}
