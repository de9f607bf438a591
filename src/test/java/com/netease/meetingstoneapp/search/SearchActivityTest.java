/*
 * Types two queries into SearchActivity, opened with type "装备" against StandInServer, and checks
 * the live suggestion list and the submitted result list. Each row of the searches table holds the
 * query, the expected number of matches, the first match's name and its text colour, so a new case
 * is one more row. After setText the test waits until the suggestions are visible and non-empty.
 * After IME_ACTION_SEARCH it waits until the results adapter holds exactly the matches plus header
 * and footer rows.
 */
package com.netease.meetingstoneapp.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.database.bean.Data;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Typing in the item database search suggests the stand-in's items whose names hold the words;
     * submitting lists them, each name in its quality colour.
     */
    @Test
    public void typedWordsListMatchingItemsInTheirQualityColour() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", "装备");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.ed_search);
        ListView suggestions = (ListView) activity.findViewById(R.id.search_key_value);
        ListView results = ((PullToRefreshListView) activity.findViewById(R.id.search_his)).getRefreshableView();
        // For "之", six items match and the first is "雷霆之怒，逐风者的祝福之剑" in #ff8000. For "灰烬", one item
        // matches: "灰烬使者" in #a335ee.
        String[][] searches = {{"之", "6", "雷霆之怒，逐风者的祝福之剑", "#ff8000"}, {"灰烬", "1", "灰烬使者", "#a335ee"}};
        for (String[] search : searches) {
            input.setText(search[0]);
            // Sleeping before idling lets a response that lands during the sleep be delivered in
            // the same round. The limit is 200 rounds, about 10 s.
            for (int i = 0; i < 200 && (suggestions.getVisibility() != View.VISIBLE || suggestions.getAdapter().getCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Integer.parseInt(search[1]), suggestions.getAdapter().getCount());
            assertEquals(search[2], ((Data) suggestions.getAdapter().getItem(0)).getName());

            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // For example, 6 matches with one header and one footer give 8 adapter rows. The wait
            // below stops only at that exact count, so a stale list from the previous query does
            // not pass.
            int rows = Integer.parseInt(search[1]) + results.getHeaderViewsCount() + results.getFooterViewsCount();
            for (int i = 0; i < 200 && results.getAdapter().getCount() != rows; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(rows, results.getAdapter().getCount());
            // The first data row sits at position getHeaderViewsCount(). getView builds it fresh
            // with no recycled view.
            TextView name = (TextView) results.getAdapter().getView(results.getHeaderViewsCount(), null, results).findViewById(R.id.search_name);
            assertEquals(search[2], name.getText().toString());
            // Color.parseColor gives the same ARGB int that getCurrentTextColor returns, so the
            // comparison is exact.
            assertEquals(Color.parseColor(search[3]), name.getCurrentTextColor());
        }
    }
}
