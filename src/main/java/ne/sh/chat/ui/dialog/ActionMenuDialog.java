package ne.sh.chat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;

import java.util.ArrayList;

/**
 * A list of actions (long-press menu of a message, save a picture, pick a picture source). Each
 * item is a line of text; tapping it closes the dialog and runs its callback.
 */
public class ActionMenuDialog extends Dialog {

    public interface ActionItemCallback {
        void onAction();
    }

    private final LinearLayout itemLayout;
    private final TextView titleView;
    private final ArrayList<TextView> items = new ArrayList<>();

    public ActionMenuDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.chat_menu_background));
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void addItem(String name, ActionItemCallback callback) {
        addItem(name, 0, callback);
    }

    /** colorRes: the text colour resource of the item, 0 for the default. */
    public void addItem(String name, int colorRes, final ActionItemCallback callback) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        if (colorRes != 0) {
            try {
                item.setTextColor(getContext().getResources().getColorStateList(colorRes));
            } catch (Exception e) {
                // not a colour resource: keep the default colour
            }
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
        items.add(item);
        itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void clear() {
        items.clear();
        itemLayout.removeAllViews();
    }
}
