/*
 * Lets an adapter map each list position to a ViewHolder class, ask whether that position is
 * clickable, and size its view-type pool.
 */
package ne.sh.chat.viewholder;

import ne.sh.chat.adapter.ViewHolder;

public interface ItemTypeProvider {
    // 获取对应位置的ViewHolder类
    Class<? extends ViewHolder> getItemClass(int position);

    boolean isItemClickable(int position);

    // View类型数
    int getItemTypeCount();
}
