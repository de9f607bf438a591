/*
 * Base class for row holders that MessageAdapter instantiates reflectively, inflates and binds.
 * The adapter calls setAdapter, then inflateView, which runs getLayoutId and initViews, then the
 * context setters. On every bind it calls setPosition followed by bindData. The two empty action
 * hooks are the adapter's notices for a row click (onActionOne) and the end of a scroll
 * (onActionTwo).
 */
package ne.sh.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import ne.sh.chat.viewholder.OnImageLoadListener;
import ne.sh.chat.viewholder.OnMessageActionListener;
import ne.sh.chat.viewholder.ViewActionListener;

public abstract class ViewHolder implements ViewActionListener{

    protected int position;
    protected View rootView;
	protected MessageAdapter adapter;
	public Context appContext;
	protected Activity activity;
	protected Fragment fragment;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	public void setAdapter(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	public MessageAdapter getAdapter() {
		return adapter;
	}

    public void setPosition(int position) {
        this.position = position;
    }

    // 分别设置各自的Listener
    public abstract void setOnBindListener(OnMessageActionListener onBindListener);
    public abstract void setOnUnbindListener(OnImageLoadListener onUnbindListener);

    public View inflateView(LayoutInflater inflater) {
		// Inflated with no parent, so the layout root's own layout params are not applied;
		// initViews runs right after so subclasses can look up children in rootView.
		rootView = inflater.inflate(getLayoutId(), null);
		initViews();
		return rootView;
	}

    public boolean isFirst() {
    	return position == 0;
    }

    public boolean isLast() {
    	// Needs the adapter to be set and compares against its current item count, so it is true
    	// only for the final row.
    	return position == adapter.getCount() - 1;
    }
    
	// 滚动状态改变时更新
	@Override
	public void onActionTwo() {
	}

    /**
     * Called by MessageAdapter.onViewClick, which then stops tracking this holder.
     */
    @Override
    public void onActionOne() {
    }

	protected boolean isAdapterScrolling() {
		return adapter.isScrolling();
	}

	public void onDetach() {
	}

	// ------  以下为holder子类必须实现的  ------
	public abstract int getLayoutId(); // 布局id
	public abstract void initViews(); // 初始化views
	public abstract void bindData(Object data); // 绑定数据
}
