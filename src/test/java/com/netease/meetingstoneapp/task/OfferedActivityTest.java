package com.netease.meetingstoneapp.task;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferedActivityTest {

    /** The recommended activities (type 2) show the stand-in's first page of eight. */
    @Test
    public void recommendedActivitiesShowTheFirstPage() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        CurrentSession.userInfo = new UserInfo();
        CurrentSession.userInfo.setCurrentCid("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferedActivity.class).putExtra("type", 2);
        OfferedActivity activity = Robolectric.buildActivity(OfferedActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.offered_list)).getRefreshableView();
        StandInSession.waitForRows(list, 8);
        assertEquals("活动偏好推荐", ((TextView) activity.findViewById(R.id.offered_title)).getText().toString());
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("地下城 招募 1", ((Activities) list.getAdapter().getItem(0)).getName());
    }
}
