/*
 * Adapts a list of items into ListView rows, where each row's view class comes from an
 * ItemTypeProvider and is instantiated reflectively as a ViewHolder. getView goes through
 * bindView, which creates the view with createView when there is none to recycle. It then pushes
 * the adapter's current listeners onto the holder and calls bindData with the item. Bound holders
 * are kept in a set, and either a click through onViewClick or the end of a scroll through
 * setScrolling(false) notifies them and drops them from it. View type indices are handed out
 * lazily per item class in getItemViewType.
 */
package ne.sh.chat.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ne.sh.chat.viewholder.BaseMessageViewHolder;
import ne.sh.chat.viewholder.ItemTypeProvider;
import ne.sh.chat.viewholder.OnImageLoadListener;
import ne.sh.chat.viewholder.OnMessageActionListener;
import ne.sh.chat.viewholder.OnMessageClickListener;
import ne.sh.chat.viewholder.OnMessageClickListener2;
import ne.sh.chat.viewholder.OnMessageFlushListener;
import ne.sh.chat.viewholder.OnViewClickListener;
import ne.sh.chat.viewholder.ViewActionListener;

public class MessageAdapter extends BaseAdapter implements OnViewClickListener {

    private final List<?> items;
    private final ItemTypeProvider config;
	protected Activity activity;
	/**
	 * Always null from the constructor shown, yet createView still passes it to every holder
	 * through setFragment.
	 */
	protected final Fragment fragment;
    private final LayoutInflater inflater;
	private OnMessageClickListener clickListener;
	private OnMessageFlushListener longClickListener;
	private OnMessageClickListener2 chatRoomListener;

    //for view type optimization
    private final Map<Class<?>, Integer> viewTypeIndex;

    private OnMessageActionListener onBindListener;
    private OnImageLoadListener onUnbindListener;

    // view holders that attached to window
    private Set<ViewActionListener> attachedHolders;

    // during list view scrolling?
    private boolean scrolling;
    /**
     * Extra value held only through getData and setData; nothing in this adapter reads it.
     */
    private Object data;

	public OnMessageClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(OnMessageClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public OnMessageClickListener2 getChatRoomListener() {
		return chatRoomListener;
	}

	public void setChatRoomListener(OnMessageClickListener2 chatRoomListener) {
		this.chatRoomListener = chatRoomListener;
	}

	public OnMessageFlushListener getLongClickListener() {
		return longClickListener;
	}

	public void setLongClickListener(OnMessageFlushListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public MessageAdapter(Activity activity, List<?> items,
						  ItemTypeProvider config) {
		this.activity = activity;
		fragment = null;
        this.items = items;
        this.config = config;

        inflater = LayoutInflater.from(activity);
        // Sized from getViewTypeCount, which a subclass may override; MultiTypeAdapter's override
        // reads a static table that is already filled when this runs.
        viewTypeIndex = new HashMap<>(getViewTypeCount());
        attachedHolders = new HashSet<>();
    }

    /**
     * A null argument is ignored, so a bind listener once set cannot be cleared here; it reaches
     * holders only at their next immediate bind.
     */
    public void setOnBindListener(OnMessageActionListener onBindListener) {
        if (onBindListener != null) {
            this.onBindListener = onBindListener;
        }
    }

    public void setOnUnbindListener(OnImageLoadListener onUnbindListener) {
        if (onUnbindListener != null) {
            this.onUnbindListener = onUnbindListener;
        }
    }
	
    @Override
    public int getCount() {
    	return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
    	// Positions at or past the end give null rather than an exception.
    	return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return config.isItemClickable(position);
    }

	public List<?> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, true);
	}

    /**
     * When immediately is false only the position is updated, so a recycled view keeps showing its
     * previous data until bound again; the holder is still recorded as attached.
     */
    public View bindView(int position, View convertView, ViewGroup parent, boolean immediately) {
        if (convertView == null) {
            convertView = createView(position);
        }

        //  rebind the data
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Position is set before bindData, so the holder's isFirst and isLast already reflect this
        // row during binding.
        holder.setPosition(position);
        if (immediately) {
            // Any RuntimeException from a listener setter or bindData is caught and printed, so
            // one bad item leaves its row partly bound instead of ending the list's drawing.
            try {
                if (onBindListener != null) {
                    holder.setOnBindListener(onBindListener);
                }
                if (onUnbindListener != null) {
                    holder.setOnUnbindListener(onUnbindListener);
                }
                if (holder instanceof BaseMessageViewHolder && getChatRoomListener() != null) {
                    ((BaseMessageViewHolder) holder).setChatRoomListener(getChatRoomListener());
                }
                if (holder instanceof BaseMessageViewHolder && getClickListener() != null) {
                    ((BaseMessageViewHolder) holder).setClickListener(getClickListener());
                }
                if (holder instanceof BaseMessageViewHolder && getLongClickListener() != null) {
                    ((BaseMessageViewHolder) holder).setLongClickListener(getLongClickListener());
                }
                holder.bindData(getItem(position));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        
        // The holder is a ViewHolder, which implements ViewActionListener, so every bound holder
        // is recorded here until a click or a scroll end removes it.
        if (holder instanceof ViewActionListener) {
        	attachedHolders.add((ViewActionListener) holder);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return config.getItemTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With one type every row shares index 0 and no class lookup is needed.
        if (getViewTypeCount() == 1) {
            return 0;
        } else {
            // Indices go out in first-seen order of item classes: with a count of 3, classes A, B,
            // C get 0, 1, 2; a fourth class D finds the map full and gets 0 without being stored,
            // sharing recycled views with A.
            Class<?> clazz = config.getItemClass(position);
            if (viewTypeIndex.containsKey(clazz)) {
                return viewTypeIndex.get(clazz);
            } else {
                int index = viewTypeIndex.size();
                if (index < getViewTypeCount()) {
                    viewTypeIndex.put(clazz, index);
                    return index;
                } else {
                    return 0;
                }
            }
        }
    }

    @Override
    public void onViewClick(View item) {
        if (item != null) {
            ViewHolder holder = (ViewHolder) item.getTag();
            if (holder != null) {
                holder.onActionOne();
                attachedHolders.remove(holder);
            }
        }
    }

    // 视图滚动时，传递更新消息
    public void setScrolling(boolean scrolling) {
    	// Only the change from scrolling to idle flushes; starting a scroll or repeating the same
    	// state does nothing.
    	boolean flush = this.scrolling && !scrolling;
        this.scrolling = scrolling;
        if (flush) {
	        // Every holder bound since the last flush gets onActionTwo, then the set is emptied so
	        // each is told once.
	        for (ViewActionListener holder : attachedHolders) {
	        	holder.onActionTwo();
	        }
	        attachedHolders.clear();
        }
    }

    public boolean isScrolling() {
        return this.scrolling;
    }

    /**
     * The item class must be a ViewHolder subclass with an accessible no-argument constructor, as
     * newInstance requires.
     */
    public View createView(int position) {
    	ViewHolder holder = null;
        try {
        	Class<?> itemClass = config.getItemClass(position); 
            holder = (ViewHolder) itemClass.newInstance();
			// The adapter is set before inflating so initViews can reach it, while context,
			// activity and fragment are assigned only after inflation and are not yet set by this
			// adapter inside initViews.
			holder.setAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
		View convertView = holder.inflateView(inflater);
		// The holder is stored as the view's tag; bindView and onViewClick read it back from
		// there.
		convertView.setTag(holder);
        holder.setAppContext(activity.getApplicationContext());
		holder.setActivity(activity);
		holder.setFragment(fragment);
		return convertView;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
