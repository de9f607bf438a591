package ne.sh.utils.commom.misc;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ne.sh.utils.nim.util.NetworkUtil;

/**
 * Asynchronous HTTP requests on one shared client (the handler is called back on the thread that
 * made the request), the network check before them, and the file name of a download url.
 */
public class FileNameUtils {

	private static final int TIMEOUT_MS = 15000;
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(TIMEOUT_MS);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	public static void asyncGet(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	/** A GET with the parameters in the query. */
	public static void request(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	/** A form POST. */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/** The last path segment of the url, without its query: http://h/a/b.apk?x=1 gives b.apk. */
	public static String getFileName(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
