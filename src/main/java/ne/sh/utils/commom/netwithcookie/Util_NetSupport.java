/*
 * Sends HTTP GET and form-encoded POST requests through Apache HttpClient and returns the response
 * as a String. The cookie-aware methods read the stored cookie through Util_Save and attach it as
 * a Cookie header. After a 200 reply they write back a name=value pair taken from the client's
 * cookie store, so a later call sends whatever the last matching reply set. Each call builds its
 * own client, so calls share only the timeout field and the stored cookie. On failure the methods
 * differ: some return the status code as text, others null or an empty string.
 */
package ne.sh.utils.commom.netwithcookie;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import ne.sh.utils.commom.util.Util_Save;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP helpers that keep the last saved cookie under the "CookieStr" key and send it with later
 * requests. The timeout field is shared by every call.
 */
public class Util_NetSupport {

	/**
	 * Timeout in seconds. The methods that use it multiply it by 1000, so the default 35 gives
	 * 35000 ms for both connecting and socket reads. It is public and mutable, so a change affects
	 * every later call.
	 */
	public static int timeout = 35;

	//use getNewHttpClient()
	public static String getNetMessage(String msg) {
		String res = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeout * 1000);
			HttpConnectionParams
					.setSoTimeout(httpParameters, timeout * 1000);
			HttpClientParams.setRedirecting(httpParameters, true);

			HttpClient httpClient = getNewHttpClient();
			// getNewHttpClient builds its own params, so the timeouts are set directly on that
			// client's params.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					timeout * 1000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),
					timeout * 1000);

			HttpGet httpGet = new HttpGet(msg);
			httpGet.setHeader("Cookie",
					Util_Save.getDate("CookieStr"));
			HttpResponse httpResponse = httpClient.execute(httpGet);

			// Only a 200 reply yields the body, decoded as UTF-8. Any other status is returned as
			// its number in text, so a 404 reply returns "404" and callers must tell a body from a
			// status string.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				CookieStore cookieStore = ((AbstractHttpClient) httpClient)
						.getCookieStore();
				List<Cookie> listCookies = cookieStore.getCookies();
				// Each cookie whose domain exactly equals the request host overwrites the stored
				// value. With several matching cookies, only the last one in the store's order
				// survives.
				for (Cookie cookie : listCookies) {
					String Cookie_domain = cookie.getDomain().toString();
					String Cookie_name = cookie.getName().toString();
					String Cookie_value = cookie.getValue().toString();
					// Only cookies of the requested host are kept.
					final String MyDomain = httpGet.getURI().getHost();
					String CookieStr = Cookie_name + "=" + Cookie_value;
					if (Cookie_domain.equals(MyDomain)) {
						Util_Save.saveDate("CookieStr", CookieStr);
					}
				}
			} else {
				res = httpResponse.getStatusLine().getStatusCode() + "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a timeout, makes the method return null.
			res = null;
		}
		return res;
	}

	/**
	 * Form POST that sends the stored cookie only when needWithCookie is true. A cookie is saved
	 * only when its domain equals customdomain, not the URL host.
	 */
	public static String getNetMessage(String url,
			List<NameValuePair> params_share, boolean needWithCookie, String customdomain) {
		HttpPost httpRequest = new HttpPost(url);
		String s = null;
		DefaultHttpClient client = null;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params_share,
					"UTF-8"));
			if (needWithCookie) {
				httpRequest
						.setHeader("Cookie", Util_Save.getDate("CookieStr"));
			}

			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			client = defaultHttpClient;
			defaultHttpClient.getParams().setParameter(
					"http.connection.timeout", timeout * 1000);
			defaultHttpClient.getParams().setParameter(
					"http.socket.timeout", timeout * 1000);

			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				// No charset is passed, so EntityUtils uses the charset the response declares, or
				// its own default.
				s = EntityUtils.toString(httpResponse.getEntity());

				CookieStore cookieStore = defaultHttpClient.getCookieStore();
				List<Cookie> listCookies = cookieStore.getCookies();

				for (Cookie cookie : listCookies) {
					String Cookie_domain = cookie.getDomain().toString();
					String Cookie_name = cookie.getName().toString();
					String Cookie_value = cookie.getValue().toString();
					String CookieStr = Cookie_name + "=" + Cookie_value;

					if (Cookie_domain.equals(customdomain)) {
						Util_Save.saveDate("CookieStr", CookieStr);
					}
				}
			} else {
				s = "" + httpResponse.getStatusLine().getStatusCode();
			}

		} catch (SocketTimeoutException Se) {
		} catch (IOException Ie) {
		} finally {
			// The connection manager is shut down on every path so this one-off client releases
			// its sockets. Timeouts and other I/O errors are caught above and leave s null.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return s;

	}

	/**
	 * Plain GET with fixed 11-second connect, socket and connection-pool timeouts and no cookie
	 * handling. It returns the body only on a 200 reply and null otherwise.
	 */
	public static String getNetMessage_flag(String msg, int flag) {
		String res = null;
		try {

			HttpParams httpParameters = new BasicHttpParams();
			ConnManagerParams.setTimeout(httpParameters, 11000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 11000);
			HttpConnectionParams.setSoTimeout(httpParameters, 11000);
			HttpClientParams.setRedirecting(httpParameters, true);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(msg);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	// doaction in get manner
	public static String getNetMessage2(String msg) {
		String res = null;
		try {

			// Same as getNetMessage_flag except that no connection-pool wait timeout is set.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 11000);
			HttpConnectionParams.setSoTimeout(httpParameters, 11000);
			HttpClientParams.setRedirecting(httpParameters, true);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(msg);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Registers http on port 80 and https on 443 with browser-compatible hostname checking, a
	 * thread-safe connection manager and a UTF-8 content charset. If any step throws, it falls
	 * back to a DefaultHttpClient with default settings.
	 */
	public static HttpClient getNewHttpClient() {
		HttpClient client ;
	    try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	        
	        client = new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        client = new DefaultHttpClient();
	    }
	    
	    return client;
	}
	
	/**
	 * Form POST without cookies. A non-200 reply returns the empty string held in body, while an
	 * exception returns null because desString is assigned only after execute succeeds.
	 */
	public static String postYXContent(String url,
			List<NameValuePair> params_share) {
		String desString = null;
		try {
			String body = "";
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeout * 1000);
			HttpConnectionParams
					.setSoTimeout(httpParameters, timeout * 1000);
			HttpClientParams.setRedirecting(httpParameters, true);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params_share, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				body = EntityUtils.toString(httpResponse.getEntity());
			}
			desString = body;

		} catch (Exception e) {
		} finally {
			try {
				System.gc();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return desString;

	}

	//use getNewHttpClient()
	public static String getNetMessage_withWrongMsgNUll(String msg) {
		String desString = null;
		try {

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeout * 1000);
			HttpConnectionParams
					.setSoTimeout(httpParameters, timeout * 1000);
			HttpClientParams.setRedirecting(httpParameters, true);

			// Sends the stored cookie like getNetMessage but never saves a new one. It returns
			// null rather than a status string for non-200 replies.
			HttpClient httpClient = getNewHttpClient();
			HttpGet httpGet = new HttpGet(msg);
			httpGet.setHeader("Cookie",
					Util_Save.getDate("CookieStr"));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				desString = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desString;
	}
	
}
