package ne.sh.chat.showbigImageHelper;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the picture viewers: an action-bar activity that can tell whether it is already gone
 * (callbacks of a download may arrive after that).
 */
public abstract class TActionBarActivity extends AppCompatActivity {

    private boolean destroyed;

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    public boolean isDestroyedCompatible() {
        return destroyed || isFinishing();
    }
}
