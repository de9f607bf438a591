package ne.sh.utils.commom.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (support library fragments, hosted by NeActivity).
 */
public class NeFragment extends Fragment {
}
