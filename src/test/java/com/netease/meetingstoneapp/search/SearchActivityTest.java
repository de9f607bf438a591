package com.netease.meetingstoneapp.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.database.bean.Data;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Typing in the item database search lists the stand-in's items whose names hold the words. */
    @Test
    public void typedWordsListMatchingItems() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", "装备");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView suggestions = (ListView) activity.findViewById(R.id.search_key_value);

        ((EditText) activity.findViewById(R.id.ed_search)).setText("之");
        for (int i = 0; i < 200 && suggestions.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(6, suggestions.getAdapter().getCount());
        assertEquals("雷霆之怒，逐风者的祝福之剑", ((Data) suggestions.getAdapter().getItem(0)).getName());
    }
}
