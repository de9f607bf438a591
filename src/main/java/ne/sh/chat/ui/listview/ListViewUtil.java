package ne.sh.chat.ui.listview;

import android.view.View;
import android.widget.ListView;

/**
 * Scrolling and row look-ups of the chat lists.
 */
public class ListViewUtil {

    public static void scrollToBottom(ListView listView) {
        if (listView.getAdapter() != null) {
            listView.setSelection(listView.getAdapter().getCount() - 1);
        }
    }

    /** Puts the row at position offset pixels below the top of the list. */
    public static void scrollToPosition(ListView listView, int position, int offset) {
        listView.setSelectionFromTop(position, offset);
    }

    /** True when the last row is on screen (or the list is empty). */
    public static boolean isLastMessageVisible(ListView listView) {
        if (listView == null || listView.getAdapter() == null) {
            return false;
        }
        int count = listView.getAdapter().getCount();
        return count == 0 || listView.getLastVisiblePosition() >= count - 1 - listView.getFooterViewsCount();
    }

    /**
     * The tag (view holder) of the row showing adapter position index, or null when that row is
     * not on screen.
     */
    public static Object getViewHolderByIndex(ListView listView, int index) {
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int child = index - first;
        if (child < 0 || child >= listView.getChildCount()) {
            return null;
        }
        View view = listView.getChildAt(child);
        return view == null ? null : view.getTag();
    }
}
