package com.netease.meetingstoneapp.guild;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.guild.bean.GuildMembers;
import com.netease.meetingstoneapp.guild.view.AllMembersActivity;
import com.netease.meetingstoneapp.UserSession;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllMembersActivityTest {

    /** The guild's member list, opened from the guild page with its realm and name, pages in the stand-in's members. */
    @Test
    public void guildMembersComeFromTheStandIn() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        UserSession.currentCid = "2001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllMembersActivity.class)
                .putExtra("count", 12).putExtra("pagetotal", 1).putExtra("guild", "Silver Hand").putExtra("realms", "暴风城");
        AllMembersActivity activity = Robolectric.buildActivity(AllMembersActivity.class, intent).setup().get();
        ListView list = ((com.netease.ssapp.resource.pullrefresh.PullToRefreshListView) activity.findViewById(R.id.guild_members_list)).getRefreshableView();
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 12; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Aldrin", ((GuildMembers) list.getAdapter().getItem(0)).getContact().getName());
    }
}
