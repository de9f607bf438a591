package ne.sh.utils.commom.base;

import android.webkit.WebView;

/**
 * Base of the web page screens: when isBack is set, the back key walks back through the pages the
 * web view has opened before it closes the screen.
 */
public class NeBaseWebActivity extends NeActivity {

	protected WebView webView;
	protected boolean isBack = false;

	@Override
	public void onBackPressed() {
		if (isBack && webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
