package ne.sh.utils.commom.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens: tells its NeActivityInterface when the app returns from the
 * background, and switches the fragments of one content frame.
 */
public class NeActivity extends FragmentActivity {

	/** Screens of the app that are started; 0 means the app is in the background. */
	private static int startedCount = 0;
	private static boolean inBackground = false;

	private NeActivityInterface neActivityInterface;
	private boolean destroyed = false;

	/** The fragment shown last by switchContent. */
	protected Fragment currentFragment;

	public void setNeActivityInterface(NeActivityInterface neActivityInterface) {
		this.neActivityInterface = neActivityInterface;
	}

	public NeActivity getActivity() {
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		startedCount++;
		if (inBackground) {
			inBackground = false;
			if (neActivityInterface != null) {
				neActivityInterface.neActivityDoSomethingFromBackgroundToFront();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		startedCount--;
		if (startedCount <= 0) {
			startedCount = 0;
			inBackground = true;
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	public boolean isDestroyedCompatible() {
		return destroyed || isFinishing() || isDestroyed();
	}

	/**
	 * Shows the fragment in the frame, adding it the first time, and hides the one shown before.
	 */
	public void switchContent(int containerId, Fragment to) {
		if (to == null || currentFragment == to) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		if (to.isAdded()) {
			transaction.show(to);
		} else {
			transaction.add(containerId, to);
		}
		transaction.commitAllowingStateLoss();
		currentFragment = to;
	}

	/** Shows or hides the soft keyboard for the focused view. */
	protected void showKeyboard(boolean isShow) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		View focus = getCurrentFocus();
		if (isShow) {
			if (focus != null) {
				imm.showSoftInput(focus, 0);
			}
		} else if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
