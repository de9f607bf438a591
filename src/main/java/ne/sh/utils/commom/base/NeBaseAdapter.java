/*
 * Adapter whose rows come from a list, drawn by the subclass in createView. getView only passes
 * the shared inflater on.
 */
package ne.sh.utils.commom.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses build each row in createView.
 */
public abstract class NeBaseAdapter<T> extends BaseAdapter {

	/**
	 * The list is public and kept as given, not copied. Changes made directly to it show only
	 * after notifyDataSetChanged.
	 */
	public List<T> data;
	protected Context context;
	protected LayoutInflater mInflater;

	public NeBaseAdapter(List<T> data, Context context) {
		this.data = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public abstract View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, mInflater);
	}

	@Override
	public int getCount() {
		// No list counts as no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	public List<T> getData() {
		return data;
	}

	public Context getContext() {
		return context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	/** Shows the given list in place of the current one. */
	public void changeData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/** Appends the rows after the ones shown. */
	public void addMore(List<T> more) {
		if (more != null) {
			// The first append creates the list when none was given. A null append still refreshes
			// the view.
			if (data == null) {
				data = new ArrayList<T>();
			}
			data.addAll(more);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		if (data != null) {
			// Empties the list in place, so a list the caller passed in is emptied too.
			data.clear();
		}
		notifyDataSetChanged();
	}
}
