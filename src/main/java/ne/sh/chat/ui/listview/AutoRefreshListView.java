package ne.sh.chat.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that asks for more data when the user scrolls to its start (Mode.START, older messages),
 * its end (Mode.END) or both. The owner answers with onRefreshComplete once the data is in.
 */
public class AutoRefreshListView extends ListView {

    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        /** The start of the list was reached: load older items. */
        void onLoadMore();

        /** The end of the list was reached. */
        void onRefreshEnd();
    }

    private Mode mode = Mode.START;
    private OnRefreshListener refreshListener;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private boolean refreshing;
    private boolean hasMore = true;

    public AutoRefreshListView(Context context) {
        super(context);
        init();
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    checkEdges();
                }
                for (OnScrollListener l : scrollListeners) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener l : scrollListeners) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void checkEdges() {
        if (refreshListener == null || getCount() == 0) {
            return;
        }
        if (mode != Mode.END && getFirstVisiblePosition() == 0 && !refreshing && hasMore) {
            refreshing = true;
            refreshListener.onLoadMore();
        } else if (mode != Mode.START && getLastVisiblePosition() == getCount() - 1) {
            refreshListener.onRefreshEnd();
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * count items came back for a request of requestCount; fewer means there is nothing older.
     * With needOffset the rows that were on screen stay in place below the count new ones.
     */
    public void onRefreshComplete(int count, int requestCount, boolean needOffset) {
        refreshing = false;
        hasMore = count >= requestCount;
        if (needOffset && count > 0) {
            setSelection(count);
        }
    }
}
