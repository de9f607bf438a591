package chat.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the chat expression panel: one view (an emoji or sticker grid) a page, in the order of
 * the list given. The list is the caller's own: pages it adds later show after
 * notifyDataSetChanged.
 */
public class ChatExpressionViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public void setViews(List<View> views) {
        this.views = views;
    }

    public void setPages(List<View> pages) {
        setViews(pages);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
