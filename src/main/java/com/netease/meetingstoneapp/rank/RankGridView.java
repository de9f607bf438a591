/*
 * A GridView that can show full-width header rows above its adapter's items. When headers exist,
 * setAdapter wraps the given adapter in a HeaderAdapter. That adapter expands each header into
 * numColumns positions: the first returns the header's container and the rest return invisible
 * spacers, so wrapped items start on a fresh row. The view and the adapter share one header list
 * by reference, and onMeasure pushes the grid's current column count into the adapter. Child
 * clipping is turned off at construction, which lets a header container measured to the grid's
 * full inner width draw past its single cell.
 */
package com.netease.meetingstoneapp.rank;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

public class RankGridView extends GridView {
	private static final String TAG = "RankGridView";
	/**
	 * Handed by reference to any HeaderAdapter, so both sides see the same entries; the adapter
	 * only recomputes its state when notified.
	 */
	private ArrayList<HeaderInfo> headerInfos = new ArrayList<HeaderInfo>();

	public RankGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RankGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RankGridView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Goes to super directly because this class's own override ignores every call.
		super.setClipChildren(false);
	}

	// Child clipping stays disabled; external changes are ignored.
	@Override
	public void setClipChildren(boolean isClip) {

	}

	/**
	 * Removes only the first entry whose view is the same instance (==) as v; equal but distinct
	 * views are not matched.
	 */
	private void removeHeaderInfo(View v, ArrayList<HeaderInfo> where) {
		int count = where.size();
		for (int i = 0; i < count; i++) {
			HeaderInfo info = where.get(i);
			if (info.view == v) {
				where.remove(i);
				break;
			}
		}
	}

	public void addHeaderView(View v) {
		addHeaderViewWithData(v, null, true);
	}

	/**
	 * Headers must exist before setAdapter runs: without them the adapter is set unwrapped, and
	 * any later add throws here.
	 */
	public void addHeaderViewWithData(View v, Object data, boolean isSelectable) {
		ListAdapter adapter = getAdapter();
		if (adapter != null && !(adapter instanceof HeaderAdapter)) {
			throw new IllegalStateException(
					"Cannot add header view to grid -- setAdapter has already been called.");
		}

		HeaderInfo info = new HeaderInfo();
		// The header is wrapped in a HeaderFrameLayout, which measures itself to the grid's width
		// minus padding instead of one column's width.
		FrameLayout fl = new HeaderFrameLayout(getContext());
		fl.addView(v);
		info.view = v;
		info.container = fl;
		info.data = data;
		info.isSelectable = isSelectable;
		headerInfos.add(info);
        // The adapter already holds this list, so the notify only recomputes headersEnabled and
        // tells observers to relayout.
        if(adapter!=null)
		   ((HeaderAdapter) adapter).notifyDataSetChanged();
	}

	public boolean removeHeaderView(View v) {
		if (headerInfos.size() > 0) {
			boolean result = false;
			ListAdapter adapter = getAdapter();
			// The adapter removes the entry from the shared list itself, and the result is true
			// only when it reports a removal.
			if (adapter != null && ((HeaderAdapter) adapter).removeHeader(v)) {
				result = true;
			}
			// After the adapter's removal this usually finds nothing; it matters when no adapter
			// is set, where the entry is dropped but false is returned.
			removeHeaderInfo(v, headerInfos);
			return result;
		}
		return false;
	}

	public int getHeaderViewCount() {
		return headerInfos.size();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The column count is read after super.onMeasure, so the adapter gets this pass's value; a
		// changed count triggers notifyDataSetChanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		if (adapter != null && adapter instanceof HeaderAdapter) {
			((HeaderAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		if (headerInfos.size() > 0) {
			HeaderAdapter ha = new HeaderAdapter(headerInfos, adapter);
			int numColumns = getNumColumns();
			if (numColumns > 1) {
				// The adapter starts at one column, so only larger counts need pushing here.
				ha.setNumColumns(numColumns);
			}
			super.setAdapter(ha);
		} else {
			super.setAdapter(adapter);
		}
	}

	private static class HeaderInfo {
		public View view;

		public ViewGroup container;

		public Object data;

		public boolean isSelectable;
	}

	private class HeaderFrameLayout extends FrameLayout {
		public HeaderFrameLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// For example, a grid measured at 720 px with 16 px padding on each side gives a
			// header width of 688 px; the parent's mode and height spec are kept.
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(RankGridView.this.getMeasuredWidth()
							- RankGridView.this.getPaddingLeft() - RankGridView.this.getPaddingRight(),
							MeasureSpec.getMode(widthMeasureSpec)),
					heightMeasureSpec);
		}
	}

	/**
	 * Positions 0 to headers*numColumns-1 belong to headers, and every later position maps to
	 * wrapped item position - headers*numColumns.
	 */
	private static class HeaderAdapter implements WrapperListAdapter, Filterable {
		private final ListAdapter wrappedAdapter;

		private int numColumns = 1;
		// This ArrayList is assumed to NOT be null.
		ArrayList<HeaderInfo> headerInfos;

		/**
		 * False when any header is not selectable; it feeds areAllItemsEnabled.
		 */
		boolean headersEnabled;

		private final boolean isFilterable;
		private final DataSetObservable dataSetObservable = new DataSetObservable();

		public HeaderAdapter(ArrayList<HeaderInfo> headerViewInfos,
				ListAdapter adapter) {
			wrappedAdapter = adapter;
			isFilterable = adapter instanceof Filterable;

			if (headerViewInfos == null) {
				throw new IllegalArgumentException(
						"headerViewInfos cannot be null");
			}
			headerInfos = headerViewInfos;
			headersEnabled = computeHeadersEnabled(headerInfos);
		}

		private boolean computeHeadersEnabled(ArrayList<HeaderInfo> headerInfos) {
			if (headerInfos != null) {
				for (HeaderInfo info : headerInfos) {
					if (!info.isSelectable)
						return false;
				}
			}
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			ListAdapter adapter = wrappedAdapter;
			if (adapter != null) {
				// With no wrapped adapter this returns true even if some header is not selectable.
				return headersEnabled && adapter.areAllItemsEnabled();
			} else {
				return true;
			}
		}

		public int getHeadersCount() {
			return headerInfos.size();
		}

		public void notifyDataSetChanged() {
			headersEnabled = computeHeadersEnabled(headerInfos);
			dataSetObservable.notifyChanged();
		}

		public boolean removeHeader(View v) {
			boolean hasRemove = false;
			for (int i = 0; i < headerInfos.size(); i++) {
				if (headerInfos.get(i).view == v) {
					headerInfos.remove(i);
					hasRemove = true;
					break;
				}
			}
			if (hasRemove) {
				headersEnabled = computeHeadersEnabled(headerInfos);
				dataSetObservable.notifyChanged();
			}
			return hasRemove;
		}

		public void setNumColumns(int numColumns) {
			if (numColumns < 1) {
				throw new IllegalArgumentException(
						"Number of columns must be 1 or more");
			}
			// Only a real change notifies, so repeated onMeasure calls with the same count cost
			// nothing.
			if (this.numColumns != numColumns) {
				this.numColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			if (wrappedAdapter != null) {
				// For example, 2 headers, 3 columns and 10 items give 2*3+10 = 16 positions.
				return getHeadersCount() * numColumns
						+ wrappedAdapter.getCount();
			}
			return getHeadersCount() * numColumns;
		}

		@Override
		public Filter getFilter() {
			if (isFilterable) {
				return ((Filterable) wrappedAdapter).getFilter();
			}
			return null;
		}

		@Override
		public Object getItem(int position) {
			int headerViewCount = getHeadersCount() * numColumns;
			if (position < headerViewCount) {
				// For example, with 3 columns, position 3 gives header 1's data, position 4 is a
				// spacer (null), and position 7 gives wrapped item 1.
				if (position % numColumns == 0) {
					return headerInfos.get(position / numColumns).data;
				} else {
					return null;
				}
			}
			position -= headerViewCount;
			if (wrappedAdapter != null) {
				if (position < wrappedAdapter.getCount()) {
					return wrappedAdapter.getItem(position);
				}
			}
			// Position was shifted above, so adding headerViewCount back reports the caller's
			// original index.
			throw new ArrayIndexOutOfBoundsException(headerViewCount + position);
		}

		@Override
		public long getItemId(int position) {
			int headerViewCount = getHeadersCount() * numColumns;
			if (wrappedAdapter != null && position >= headerViewCount) {
				int adjPosition = position - headerViewCount;
				if (adjPosition < wrappedAdapter.getCount()) {
					return wrappedAdapter.getItemId(adjPosition);
				}
			}
			// Headers, spacers and out-of-range positions all get -1.
			return -1;
		}

		@Override
		public int getItemViewType(int position) {
			int headerViewCount = getHeadersCount() * numColumns;
			
			// Spacers take type wrappedAdapter.getViewTypeCount(), one past the wrapped types,
			// which matches the +1 in getViewTypeCount, so spacers are recycled only among
			// themselves.
			if (position < headerViewCount
					&& position % numColumns != 0) {
				if (wrappedAdapter != null) {
					return wrappedAdapter.getViewTypeCount();
				} else {
					return 1;
				}
			}
			
			if (wrappedAdapter != null && position >= headerViewCount) {
				int adjPosition = position - headerViewCount;
				if (adjPosition < wrappedAdapter.getCount()) {
					return wrappedAdapter.getItemViewType(adjPosition);
				}
			}
			// Header cells land here, and AdapterView does not recycle views of this type, so each
			// container keeps its own child.
			return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerViewCount = getHeadersCount() * numColumns;
			if (position < headerViewCount) {
				// Every position in a header's row resolves to the same container; only the first
				// column returns it.
				View headerV = headerInfos.get(position / numColumns).container;
				if (position % numColumns == 0) {
					return headerV;
				} else {
//////添加一个隐藏的占位view.
					View convertV = convertView;
					if (convertV == null) {
						convertV = new View(parent.getContext());
					}
					convertV.setVisibility(View.INVISIBLE);
					// The spacer copies the header's current laid-out height, so the row is as
					// tall as the header; before the first layout getHeight() is 0.
					convertV.setMinimumHeight(headerV.getHeight());
					return convertV;
				}
			}
			position -= headerViewCount;
			if (wrappedAdapter != null) {
				if (position < wrappedAdapter.getCount()) {
					return wrappedAdapter
							.getView(position, convertView, parent);
				}
			}
			throw new ArrayIndexOutOfBoundsException(headerViewCount + position);
		}

		@Override
		public int getViewTypeCount() {
			if (wrappedAdapter != null) {
				return wrappedAdapter.getViewTypeCount() + 1;
			}
			return 2;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return wrappedAdapter;
		}

		@Override
		public boolean hasStableIds() {
			if (wrappedAdapter != null) {
				return wrappedAdapter.hasStableIds();
			}
			return false;
		}

		@Override
		public boolean isEmpty() {
			// Empty only when there are no headers and the wrapped adapter is null or empty.
			return !(wrappedAdapter != null && !wrappedAdapter.isEmpty() || getHeadersCount() > 0);
		}

		@Override
		public boolean isEnabled(int position) {

			int headerViewCount = getHeadersCount() * numColumns;

			if (position < headerViewCount) {
				if (position % numColumns == 0) {
					return headerInfos.get(position / numColumns).isSelectable;
				} else {
					return false;
				}
			}
			position -= headerViewCount;
			if (wrappedAdapter != null) {
				if (position < wrappedAdapter.getCount()) {
					return wrappedAdapter.isEnabled(position);
				}
			}
			throw new ArrayIndexOutOfBoundsException(headerViewCount + position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// The observer is registered on both sources, so header changes and wrapped data
			// changes both reach the grid.
			dataSetObservable.registerObserver(observer);
			if (wrappedAdapter != null) {
				wrappedAdapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			dataSetObservable.unregisterObserver(observer);
			if (wrappedAdapter != null) {
				wrappedAdapter.unregisterDataSetObserver(observer);
			}
		}
	}
}
