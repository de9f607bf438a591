/*
 * Lets an adapter ask, for each position, which TViewHolder class to build.
 */
package ne.sh.chat.hoder;

import ne.sh.chat.adpter.TViewHolder;

public interface TAdapterDelegate {
	public boolean enabled(int position);
	public int getViewTypeCount();
	public Class<? extends TViewHolder> viewHolderAtPosition(int position);
}
