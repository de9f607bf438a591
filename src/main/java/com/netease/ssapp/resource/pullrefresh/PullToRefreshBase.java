package com.netease.ssapp.resource.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.ssapp.resource.R;

/**
 * A vertical layout of a header, the refreshable view and a footer. Pulling the refreshable view
 * down at its top shows the header; released past its height it refreshes (onPullDownToRefresh)
 * until onPullDownRefreshComplete. Pulling up at its end (pull load) or scrolling to its end
 * (scroll load) shows the footer and loads more (onPullUpToRefresh) until onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements PullRefreshable<T> {

    /** The listener under the name of this class; it takes this view as its argument. */
    public interface OnRefreshListener<V extends View> extends PullRefreshable.OnRefreshListener<V> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

        @Override
        default void onPullDownToRefresh(PullRefreshable<V> refreshView) {
            onPullDownToRefresh((PullToRefreshBase<V>) refreshView);
        }

        @Override
        default void onPullUpToRefresh(PullRefreshable<V> refreshView) {
            onPullUpToRefresh((PullToRefreshBase<V>) refreshView);
        }
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int loadingHeight;
    private final int touchSlop;
    private boolean inited;

    private PullRefreshable.OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;

    private float lastY = -1;
    private boolean pullingDown;
    private boolean pullingUp;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        header = createLoadingView(context);
        footer = createLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // the refreshable view sits in a frame, so callers may give it frame layout params
        FrameLayout frame = new FrameLayout(context);
        frame.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(frame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        inited = true;
    }

    /** Makes the view that this layout refreshes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Children written inside this view in a layout go into a refreshable view that holds children. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (inited && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public void setOnRefreshListener(PullRefreshable.OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    @Override
    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    protected boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /** Without more data the footer says so and no load starts. */
    @Override
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (!hasMoreData && !loading) {
            footer.setText(R.string.pullrefresh_no_more_data);
            setLoadingHeight(footer, scrollLoadEnabled ? loadingHeight : 0);
        } else if (hasMoreData && !loading) {
            setLoadingHeight(footer, 0);
        }
    }

    @Override
    public void onPullDownRefreshComplete() {
        refreshing = false;
        setLoadingHeight(header, 0);
    }

    @Override
    public void onPullUpRefreshComplete() {
        loading = false;
        setHasMoreData(hasMoreData);
    }

    /** True when the refreshable view shows its top. */
    protected boolean isReadyForPullDown() {
        return !refreshableView.canScrollVertically(-1);
    }

    /** True when the refreshable view shows its end. */
    protected boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    /** Starts a load when scroll load is on and there is more to load; the subclass calls it at the end. */
    protected void onScrolledToEnd() {
        if (scrollLoadEnabled && hasMoreData && !loading && !refreshing) {
            startLoading();
        }
    }

    private void startRefreshing() {
        refreshing = true;
        header.setText(R.string.pullrefresh_refreshing);
        setLoadingHeight(header, loadingHeight);
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        loading = true;
        footer.setText(R.string.pullrefresh_loading);
        setLoadingHeight(footer, loadingHeight);
        if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    private void setLoadingHeight(View view, int height) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || loading) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                pullingDown = false;
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(event);
                break;
            default:
                break;
        }
        return pullingDown || pullingUp;
    }

    /** Starts a pull when the finger moved past the touch slop towards an end the view shows. */
    private void startPullIfReady(MotionEvent event) {
        float dy = event.getY() - lastY;
        if (Math.abs(dy) > touchSlop) {
            pullingDown = dy > 0 && pullRefreshEnabled && isReadyForPullDown();
            pullingUp = dy < 0 && pullLoadEnabled && hasMoreData && isReadyForPullUp();
            if (pullingDown || pullingUp) {
                lastY = event.getY();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || loading) {
            return super.onTouchEvent(event);
        }
        // A gesture that no child takes (an empty list) comes here from its start.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            return pullRefreshEnabled || pullLoadEnabled;
        }
        if (!pullingDown && !pullingUp) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                startPullIfReady(event);
                return true;
            }
            return super.onTouchEvent(event);
        }
        float dy = (event.getY() - lastY) / FRICTION;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    header.setText(dy >= loadingHeight ? R.string.pullrefresh_release : R.string.pullrefresh_pull_down);
                    setLoadingHeight(header, (int) Math.max(0, dy));
                } else {
                    footer.setText(-dy >= loadingHeight ? R.string.pullrefresh_release : R.string.pullrefresh_pull_up);
                    setLoadingHeight(footer, (int) Math.max(0, -dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean down = pullingDown;
                pullingDown = false;
                pullingUp = false;
                if (down && dy >= loadingHeight) {
                    startRefreshing();
                } else if (!down && -dy >= loadingHeight) {
                    startLoading();
                } else {
                    setLoadingHeight(down ? header : footer, 0);
                }
                return true;
            default:
                return true;
        }
    }
}
