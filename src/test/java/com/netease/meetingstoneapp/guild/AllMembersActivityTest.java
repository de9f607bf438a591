/*
 * Tests AllMembersActivity and GuildMemberListAdapter. Two tests open the member list with the
 * intent from membersOfSilverHand and wait for StandInServer's 12 members. One of them checks that
 * the loaded page reaches the adapter only when the main looper runs. The third test builds the
 * adapter directly from two members made by member and checks that a reused row is reset for its
 * new member. Each wait polls up to 200 times at 50 ms.
 */
package com.netease.meetingstoneapp.guild;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.guild.adapter.GuildMemberListAdapter;
import com.netease.meetingstoneapp.guild.bean.GuildMembers;
import com.netease.meetingstoneapp.guild.view.AllMembersActivity;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.UserSession;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AllMembersActivityTest {

    /** The guild's member list, opened from the guild page with its realm and name, pages in the stand-in's members. */
    @Test
    public void guildMembersComeFromTheStandIn() throws Exception {
        // setup runs the full lifecycle, so loading starts, and the loop below idles the main
        // looper until 12 rows have arrived.
        AllMembersActivity activity = Robolectric.buildActivity(AllMembersActivity.class, membersOfSilverHand()).setup().get();
        // The list sits inside a PullToRefreshListView, and getRefreshableView returns the inner
        // ListView whose adapter holds the rows.
        ListView list = ((com.netease.ssapp.resource.pullrefresh.PullToRefreshListView) activity.findViewById(R.id.guild_members_list)).getRefreshableView();
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 12; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Aldrin", ((GuildMembers) list.getAdapter().getItem(0)).getContact().getName());
    }

    /** A page answered on the pool thread reaches the adapter's list only when the main thread takes the answer. */
    @Test
    public void aLoadedPageChangesTheListOnlyOnTheMainThread() throws Exception {
        // Only create is run here, and the main looper is not idled while waiting, so the page's
        // answer stays queued.
        AllMembersActivity activity = Robolectric.buildActivity(AllMembersActivity.class, membersOfSilverHand()).create().get();
        ListView list = ((com.netease.ssapp.resource.pullrefresh.PullToRefreshListView) activity.findViewById(R.id.guild_members_list)).getRefreshableView();
        // Reads the activity's private handler field by reflection, to see when the answer has
        // been queued on it.
        Handler handler = ReflectionHelpers.getField(activity, "handler");
        // This loop sleeps without idling the main looper, so only the pool thread moves forward.
        for (int i = 0; i < 200 && !handler.hasMessages(1); i++) { // 1: the page's answer waits for the main thread
            Thread.sleep(50);
        }
        // While message 1 is still queued, the adapter is expected to hold no rows.
        assertEquals(0, list.getAdapter().getCount());
        // Idling delivers message 1, and the 12 members appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getCount());
    }

    /** A row first showing two titles, reused for a member with one title and no tags, shows just that title and no chairman mark. */
    @Test
    public void aReusedRowShowsOnlyItsOwnMember() throws Exception {
        // Aldrin has two titles and Brienne has one, so the row built for Aldrin is then reused
        // for Brienne.
        List<GuildMembers> members = Arrays.asList(member("Aldrin", "大元帅", "指挥官"), member("Brienne", "大元帅"));
        GuildMemberListAdapter adapter = new GuildMemberListAdapter(members, RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // getView(0, null, parent) makes a new row, and that row is passed back as the convertView
        // for position 1.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        // The second title slot is expected to be INVISIBLE, keeping its space, and the chairman
        // icon GONE, since Brienne's tags are empty.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.contact_title_two).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.wow_common_icon_chairman).getVisibility());
    }

    /** The guild page's intent for Silver Hand's 12 members on one page, with the stand-in started. */
    private static Intent membersOfSilverHand() {
        // count 12 with pagetotal 1 puts the whole guild on a single page; the server and current
        // cid are set before the intent is used.
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        UserSession.currentCid = "2001";
        return new Intent(RuntimeEnvironment.getApplication(), AllMembersActivity.class)
                .putExtra("count", 12).putExtra("pagetotal", 1).putExtra("guild", "Silver Hand").putExtra("realms", "暴风城");
    }

    private static GuildMembers member(String name, String... titles) throws Exception {
        GuildMembers member = new GuildMembers();
        // The Contact is built from a JSON object whose character holds name, roleclass and race.
        member.setContact(new Contact(new JSONObject().put("character",
                new JSONObject().put("name", name).put("roleclass", "1").put("race", "1"))));
        List<Titles> list = new ArrayList<>();
        for (String title : titles) {
            Titles t = new Titles();
            t.setTitle(title);
            list.add(t);
        }
        member.setTitles(list);
        // An empty tags array, so no tag mark such as the chairman icon should show.
        member.setTags(new int[0]);
        return member;
    }
}
