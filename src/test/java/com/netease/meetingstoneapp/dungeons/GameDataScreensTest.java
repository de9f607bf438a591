package com.netease.meetingstoneapp.dungeons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.activities.BestRecordActivity;
import com.netease.meetingstoneapp.dungeons.activities.PersonalHistoryActivity;
import com.netease.meetingstoneapp.dungeons.activities.RecommendedLineUpActivity;
import com.netease.meetingstoneapp.dungeons.activities.RecordsActivity;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.dungeons.bean.BestRecord;
import com.netease.meetingstoneapp.epicstone.EpicStoneShareActivity;
import com.netease.meetingstoneapp.explorer.bean.ExploreDungeon;
import com.netease.meetingstoneapp.arena.ArenaActivity;
import com.netease.meetingstoneapp.bigsecretdamage.BigSecretDamageActivity;
import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonRankCharacter;
import com.netease.meetingstoneapp.bigsercet.BigSecretFragment;
import com.netease.meetingstoneapp.bigsercet.DungeonDetailActivity;
import com.netease.meetingstoneapp.bigsercet.bean.DungeonCharacter;
import com.netease.meetingstoneapp.bigsercet.bean.BigSecret;
import com.netease.meetingstoneapp.equipment.EquipmentActivity;
import com.netease.meetingstoneapp.explorer.ExplorerDetailActivity;
import com.netease.meetingstoneapp.explorer.ExplorerHallActivity;
import com.netease.meetingstoneapp.explorer.bean.ExplorerRank;
import com.netease.meetingstoneapp.player.TracingActivity;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.raids.RaidsDetailActivity;
import com.netease.meetingstoneapp.raids.bean.RaidDetail;
import com.netease.meetingstoneapp.rank.RankPageFragMent;
import com.netease.meetingstoneapp.rank.RanksActivity;
import com.netease.meetingstoneapp.rank.RanksHomePageActivity;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.rank.bean.RanksContact;
import com.netease.meetingstoneapp.teamdamage.TeamDamageActivity;
import com.netease.meetingstoneapp.teamtreat.TeamTreatActivity;
import com.netease.meetingstoneapp.treat.TreatActivity;
import com.netease.meetingstoneapp.undergoundcity.UndergroundActivity;
import com.netease.meetingstoneapp.undergoundcity.bean.Guide;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.Util_Save;
import netease.ssapp.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The game-data screens against the backend stand-in, as the app (BaseApplication) starts them. */
@RunWith(RobolectricTestRunner.class)
public class GameDataScreensTest {

    @BeforeClass
    public static void startStandIn() {
        System.setProperty("standin.location", "39.90,116.40,China,北京,北京,东城区,长安街,1");
        StandInServer.start();
    }

    /** Signs in at the stand-in as the login screen does and keeps the account's session. */
    @Before
    public void signIn() {
        CurrentSession.userInfo = new Gson().fromJson(HttpUtil.getStringWithCookie(ServerUrls.signinUrl + "?token="
                + StandInServer.TOKEN, ServerUrls.wowappBaseUrl, true), UserInfo.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the list shows rows (the screens load on worker threads). */
    private static AdapterView<?> rows(Activity activity, int listId) throws InterruptedException {
        return rows((AdapterView<?>) activity.findViewById(listId));
    }

    private static AdapterView<?> rows(AdapterView<?> list) throws InterruptedException {
        for (int i = 0; i < 300 && shown(list) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return list;
    }

    /** The data rows of a list: its adapter's count less the pull-to-refresh header and footer. */
    private static int shown(AdapterView<?> list) {
        if (list.getAdapter() == null) {
            return 0;
        }
        int rows = list.getAdapter().getCount();
        if (list instanceof ListView) {
            rows -= ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount();
        }
        return rows;
    }

    /**
     * The names of a ranking's rows, once they differ from the ones it showed before. Meanwhile the list is laid out
     * again (a pixel taller or shorter, so it places its rows), as at any frame: rows changed off the main thread make
     * that layout throw.
     */
    private static List<String> rankNames(AdapterView<?> list, List<String> before) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 300 && (names.isEmpty() || names.equals(before)); i++) {
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + (i % 2 == 0 ? 1 : -1));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            names.clear();
            for (int row = 0; row < shown(list); row++) {
                Object item = list.getItemAtPosition(((ListView) list).getHeaderViewsCount() + row);
                names.add(item instanceof RanksContact ? ((RanksContact) item).getContact().getName() : ((DungeonRankCharacter) item).getName());
            }
        }
        return names;
    }

    /** The names a ranking screen opened with that intent lists. */
    private static List<String> ranking(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
        Activity ranking = Robolectric.buildActivity(screen, intent).setup().get();
        return rankNames(((PullToRefreshListView) ranking.findViewById(R.id.damage_layout_listview)).getRefreshableView(), null);
    }

    /** Picks a ranking's filter as a user does: its button in the list's header, the entry in the popup, then OK. */
    private static void pick(Activity ranking, int filter, String entry) {
        choose(ranking, filter, entry);
        ranking.findViewById(R.id.recommend_level_ok).performClick();
    }

    /** Taps a ranking's filter button and the entry in its popup, without OK. */
    private static void choose(Activity ranking, int filter, String entry) {
        ranking.findViewById(filter).performClick();
        ViewGroup entries = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.right_list);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (texts(entries.getChildAt(i)).contains(entry)) {
                entries.getChildAt(i).performClick();
            }
        }
    }

    /** The first data row of a list (below its pull-to-refresh header). */
    private static Object first(AdapterView<?> list) {
        return list.getItemAtPosition(((ListView) list).getHeaderViewsCount());
    }

    /** Waits for a record screen's party, then draws the whole screen as the share picture does. */
    private static Activity drawn(Activity detail) throws InterruptedException {
        rows(detail, R.id.dungeon_detail_list);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = detail.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown in a view and its children. */
    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /** A dungeon of the explorer hall opens its ranks, with the tabs and area it names; each tab lists its own period. */
    @Test
    public void explorerHallOpensTheDungeonRanksByPeriod() throws Exception {
        Activity hall = Robolectric.buildActivity(ExplorerHallActivity.class).setup().get();
        AdapterView<?> dungeons = rows(((PullToRefreshListView) hall.findViewById(R.id.explorer_lsit)).getRefreshableView());
        assertEquals(6, shown(dungeons));
        assertEquals("奈萨里奥的巢穴", ((ExploreDungeon) first(dungeons)).getDungeonName());
        int row = ((ListView) dungeons).getHeaderViewsCount();
        dungeons.getAdapter().getView(row, null, dungeons).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ExplorerDetailActivity ranks = Robolectric.buildActivity(ExplorerDetailActivity.class, intent).setup().get();
        ViewGroup tabs = (ViewGroup) ranks.findViewById(R.id.sliding_tabs_one);
        assertEquals(Arrays.asList("周榜", "月榜", "总榜"), texts(tabs));

        List<Fragment> pages = ranks.getSupportFragmentManager().getFragments();
        AdapterView<?> week = rows(((PullToRefreshListView) pages.get(0).getView().findViewById(R.id.bottom_rank_list)).getRefreshableView());
        assertEquals(2, shown(week));
        assertEquals("95%", ((TextView) pages.get(0).getView().findViewById(R.id.place_pro)).getText().toString());
        tabs.getChildAt(1).performClick();
        AdapterView<?> month = rows(((PullToRefreshListView) pages.get(1).getView().findViewById(R.id.bottom_rank_list)).getRefreshableView());
        assertEquals(4, shown(month));
        assertEquals("Daelin", ((ExplorerRank) month.getItemAtPosition(((ListView) month).getHeaderViewsCount() + 1)).getName());
    }

    /** A dungeon's ranks opened without a period picked start on the first tab. */
    @Test
    public void explorerRanksWithoutAPeriodStartOnTheFirstTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplorerDetailActivity.class)
                .putExtra("types", new String[]{"week", "month", "total"}).putExtra("district", "district")
                .putExtra("dungeonId", "501").putExtra("dungeonName", "奈萨里奥的巢穴");
        Activity ranks = Robolectric.buildActivity(ExplorerDetailActivity.class, intent).setup().get();
        assertTrue(((ViewGroup) ranks.findViewById(R.id.sliding_tabs_one)).getChildAt(0).isSelected());
    }

    /** Two raid records, one from the raid list and one sent in a chat: each draws its own team and chart. */
    @Test
    public void raidRecordsDrawTheirOwnTeam() throws Exception {
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), RaidsDetailActivity.class)
                .putExtra("raidId", "7000").putExtra("playerId", "2001").putExtra("title", "艾拉诺格");
        Activity first = drawn(Robolectric.buildActivity(RaidsDetailActivity.class, fromList).setup().get());
        EpicStoneShareActivity.openRaidDetailFromJson(first, "{\"teamRaidDetail\":{\"playerId\":\"2002\","
                + "\"raidId\":\"7001\",\"bossName\":\"熔火元首\",\"mapName\":\"亚贝鲁斯，焰影熔炉\",\"maxPlayers\":\"20\"}}", "from_chat");
        Intent fromChat = shadowOf(first).getNextStartedActivity();
        Activity second = drawn(Robolectric.buildActivity(RaidsDetailActivity.class, fromChat).setup().get());

        assertEquals("Aldrin", text(first, R.id.dungeon_detail_user_name));
        assertTrue(texts(first.findViewById(R.id.spider_chart_secret)).contains("(63.5%)"));
        assertEquals("Brienne", text(second, R.id.dungeon_detail_user_name));
        assertTrue(texts(second.findViewById(R.id.spider_chart_secret)).contains("(80.0%)"));
        assertEquals(6, ((AdapterView<?>) second.findViewById(R.id.dungeon_detail_list)).getAdapter().getCount());
    }

    /** A party member whose damage is blank, on a raid and on a keystone record: tapping the member's row shows the member. */
    @Test
    public void recordsShowAMemberWhoseDamageIsBlank() throws Exception {
        Intent raid = new Intent(RuntimeEnvironment.getApplication(), RaidsDetailActivity.class)
                .putExtra("raidId", "7000").putExtra("playerId", "2001").putExtra("title", "艾拉诺格");
        Intent keystone = new Intent(RuntimeEnvironment.getApplication(), DungeonDetailActivity.class)
                .putExtra("dungeonid", "8000").putExtra("playerId", "2001").putExtra("name", "奈萨里奥的巢穴");
        for (Activity detail : Arrays.asList(drawn(Robolectric.buildActivity(RaidsDetailActivity.class, raid).setup().get()),
                drawn(Robolectric.buildActivity(DungeonDetailActivity.class, keystone).setup().get()))) {
            AdapterView<?> party = (AdapterView<?>) detail.findViewById(R.id.dungeon_detail_list);
            ((DungeonCharacter) party.getAdapter().getItem(1)).setOut("");
            party.getAdapter().getView(1, null, party).performClick();
            assertEquals("Brienne", text(detail, R.id.dungeon_detail_user_name));
        }
    }

    /** The share card of a raid record whose time used is blank. */
    @Test
    public void raidRecordWithABlankTimeOpensItsShareCard() throws Exception {
        Intent record = new Intent(RuntimeEnvironment.getApplication(), RaidsDetailActivity.class).putExtra("raidId", "7000")
                .putExtra("playerId", "2001").putExtra("title", "艾拉诺格").putExtra("name", "化身巨龙牢窟").putExtra("kill", "20");
        Activity detail = drawn(Robolectric.buildActivity(RaidsDetailActivity.class, record).setup().get());
        ((RaidDetail) ReflectionHelpers.getField(detail, "raidDetail")).setTimeUsed("");
        detail.findViewById(R.id.best_record_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void keystoneRecordsListTheCharactersDungeons() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BigSecretFragment records = new BigSecretFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, records).commitNow();
        // what the app broadcasts once the character is signed in or switched
        host.sendBroadcast(new Intent("onRoleChange"));
        AdapterView<?> list = rows(((PullToRefreshListView) records.getView().findViewById(R.id.big_secret_pull)).getRefreshableView());
        BigSecret first = (BigSecret) first(list);
        assertEquals("奈萨里奥的巢穴", first.getDungeonName());
    }

    /** Two keystone records, one from the record list and one sent in a chat: each draws its own level, player and chart; the own one opens its rank. */
    @Test
    public void keystoneRecordsDrawTheirOwnParty() throws Exception {
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), DungeonDetailActivity.class)
                .putExtra("dungeonid", "8000").putExtra("playerId", "2001").putExtra("name", "奈萨里奥的巢穴");
        Activity first = drawn(Robolectric.buildActivity(DungeonDetailActivity.class, fromList).setup().get());
        EpicStoneShareActivity.openRaidDetailFromJson(first,
                "{\"dungeonDetail\":{\"playerId\":\"2002\",\"dungeonId\":\"8001\",\"dungeonName\":\"艾萨拉之眼\"}}", "from_chat");
        Intent fromChat = shadowOf(first).getNextStartedActivity();
        Activity second = drawn(Robolectric.buildActivity(DungeonDetailActivity.class, fromChat).setup().get());

        assertEquals("10", text(first, R.id.dungeon_detail_level));
        assertEquals("Aldrin", text(first, R.id.dungeon_detail_user_name));
        assertTrue(texts(first.findViewById(R.id.spider_chart_secret)).contains("(63.5%)"));
        assertEquals("11", text(second, R.id.dungeon_detail_level));
        assertEquals("Brienne", text(second, R.id.dungeon_detail_user_name));
        assertTrue(texts(second.findViewById(R.id.spider_chart_secret)).contains("(80.0%)"));
        // the own record's rank, opened with the record's dungeon, level and class, lists the record's character
        new DataResourceManager().loadData();
        first.findViewById(R.id.dungeon_detail_rank).performClick();
        assertEquals("[Aldrin]", ranking(BigSecretDamageActivity.class, shadowOf(first).getNextStartedActivity()).toString());
    }

    /** A dungeon's best record screen, as the keystone list opens it, with its followed players' records. */
    private static Activity bestRecord(String dungeonId, String name) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BestRecordActivity.class)
                .putExtra("activityId", dungeonId).putExtra("name", name);
        Activity best = Robolectric.buildActivity(BestRecordActivity.class, intent).setup().get();
        rows(best, R.id.best_record_rank_list);
        return best;
    }

    /** A followed player's row opens that player's record of the dungeon, dated in seconds. */
    @Test
    public void followedPlayersRecordsShowTheirOwnDate() throws Exception {
        String[][] cases = {{"501", "奈萨里奥的巢穴", "0", "2024年03月09日"}, {"502", "艾萨拉之眼", "1", "2024年03月04日"}};
        for (String[] c : cases) {
            Activity best = bestRecord(c[0], c[1]);
            ((AdapterView<?>) best.findViewById(R.id.best_record_rank_list)).performItemClick(null, Integer.parseInt(c[2]), 0);
            Activity history = Robolectric.buildActivity(PersonalHistoryActivity.class, shadowOf(best).getNextStartedActivity()).setup().get();
            rows(history, R.id.persion_history_record_list);
            assertEquals(c[1], text(history, R.id.persion_history_record_actionbar_title));
            assertEquals(c[3], text(history, R.id.persion_history_time));
        }
    }

    /** The recommended line-ups of a dungeon follow the level picked. */
    @Test
    public void recommendedLineUpsFollowThePickedLevel() throws Exception {
        bestRecord("502", "艾萨拉之眼").findViewById(R.id.recommandItem).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity lineUps = Robolectric.buildActivity(RecommendedLineUpActivity.class, intent).setup().get();
        AdapterView<?> fast = rows(lineUps, R.id.lineup_fast_clearance_list);
        assertEquals(20, ((BestRecord) fast.getItemAtPosition(0)).getLevel());
        assertEquals("艾萨拉之眼", ((BestRecord) fast.getItemAtPosition(0)).getName());

        lineUps.findViewById(R.id.recommend_level_layout).performClick();
        ((NumberPicker) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_picker)).setValue(0);
        lineUps.findViewById(R.id.recommend_level_ok).performClick();
        for (int i = 0; i < 300 && ((BestRecord) fast.getItemAtPosition(0)).getLevel() == 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(10, ((BestRecord) fast.getItemAtPosition(0)).getLevel());
        assertEquals("10层", text(lineUps, R.id.recommend_level_num));
    }

    /** A dungeon's record screen shows the teammates of the best run. */
    @Test
    public void dungeonRecordsShowTheBestRunsTeammates() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordsActivity.class)
                .putExtra("activityId", "501").putExtra("name", "奈萨里奥的巢穴");
        Activity records = Robolectric.buildActivity(RecordsActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && records.findViewById(R.id.load).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Aldrin", text(records, R.id.fmateName));
        assertEquals("Elowen", text(records, R.id.fimateName));
    }

    @Test
    public void arenaOpensTheRaidHealingRanking() throws Exception {
        Activity arena = Robolectric.buildActivity(ArenaActivity.class).setup().get();
        arena.findViewById(R.id.team_treat).performClick();
        Intent board = shadowOf(arena).getNextStartedActivity();
        assertEquals(TeamTreatActivity.class.getName(), board.getComponent().getClassName());

        Activity healing = Robolectric.buildActivity(TeamTreatActivity.class, board).setup().get();
        AdapterView<?> ranks = rows(((PullToRefreshListView) healing.findViewById(R.id.damage_layout_listview)).getRefreshableView());
        assertEquals("Lunara", ((DungeonRankCharacter) first(ranks)).getName());
    }

    /** A boss tapped in the healing ranking's filter and then cancelled is not what the next visit lists. */
    @Test
    public void cancelledRaidHealingFilterIsNotKept() throws Exception {
        Activity arena = Robolectric.buildActivity(ArenaActivity.class).setup().get();
        arena.findViewById(R.id.team_treat).performClick();
        Intent board = shadowOf(arena).getNextStartedActivity();
        Activity healing = Robolectric.buildActivity(TeamTreatActivity.class, board).setup().get();
        List<String> shown = rankNames(((PullToRefreshListView) healing.findViewById(R.id.damage_layout_listview)).getRefreshableView(), null);
        choose(healing, R.id.level, "纯净圣母");
        healing.findViewById(R.id.recommend_level_cancle).performClick();
        assertEquals(shown, ranking(TeamTreatActivity.class, board));
    }

    /** The own raid record's rank button opens the damage ranking of its raid, boss and difficulty, with the record in it. */
    @Test
    public void raidDamageRanksTheBossDamage() throws Exception {
        Intent record = new Intent(RuntimeEnvironment.getApplication(), RaidsDetailActivity.class).putExtra("raidId", "7000")
                .putExtra("playerId", "2001").putExtra("title", "艾拉诺格").putExtra("name", "化身巨龙牢窟").putExtra("kill", "20");
        Activity detail = drawn(Robolectric.buildActivity(RaidsDetailActivity.class, record).setup().get());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dungeon_detail_rank).getVisibility());
        detail.findViewById(R.id.dungeon_detail_rank).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        Activity damage = Robolectric.buildActivity(TeamDamageActivity.class, intent).setup().get();
        AdapterView<?> ranks = rows(((PullToRefreshListView) damage.findViewById(R.id.damage_layout_listview)).getRefreshableView());
        DungeonRankCharacter top = (DungeonRankCharacter) first(ranks);
        assertEquals("Aldrin", top.getName());
        assertEquals("260000", top.getOut());

        // another boss, picked in the boss filter, has its own rows
        List<String> first = rankNames(ranks, null);
        pick(damage, R.id.level, "恐怖图腾");
        assertEquals("[Elowen, Kaelis, Halvar, Aldrin, Isolde]", rankNames(ranks, first).toString());
    }

    /** The keystone rankings, as a record opens them: the rows of the dungeon, level and class sent. */
    @Test
    public void keystoneRankingsListTheRowsOfTheDungeonLevelAndClassSent() throws Exception {
        new DataResourceManager().loadData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigSecretDamageActivity.class)
                .putExtra("dungeon_name", "奈萨里奥的巢穴").putExtra("dungeon_id", "501").putExtra("level", "15").putExtra("roleclass", 0);
        Activity damage = Robolectric.buildActivity(BigSecretDamageActivity.class, intent).setup().get();
        AdapterView<?> list = ((PullToRefreshListView) damage.findViewById(R.id.damage_layout_listview)).getRefreshableView();
        List<String> first = rankNames(list, null);
        assertEquals("[Halvar, Aldrin, Isolde]", first.toString());
        // another dungeon, picked in the dungeon filter
        pick(damage, R.id.dungeon, "艾萨拉之眼");
        assertEquals("[Kaelis, Lunara, Brienne]", rankNames(list, first).toString());
        intent.putExtra("dungeon_name", "艾萨拉之眼").putExtra("dungeon_id", "502").putExtra("level", "10").putExtra("roleclass", 1);
        assertEquals("[Aldrin]", ranking(BigSecretDamageActivity.class, intent).toString());
        // the healing ranking of the same dungeon and level: its healers
        intent.putExtra("roleclass", 0);
        assertEquals("[Elowen]", ranking(TreatActivity.class, intent).toString());
    }

    @Test
    public void equipmentShowsTheCurrentCharactersGear() throws Exception {
        Activity gear = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        // the gear block shows from the start, so the wait is for its values (or the no-gear view)
        for (int i = 0; i < 100 && ((TextView) gear.findViewById(R.id.avg_level)).getText().length() == 0
                && gear.findViewById(R.id.no_equipment).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, gear.findViewById(R.id.level_layout).getVisibility());
        assertEquals("平均装等：482", ((TextView) gear.findViewById(R.id.avg_level)).getText().toString());
        assertEquals("防护", ((TextView) gear.findViewById(R.id.spec_name)).getText().toString());
    }

    @Test
    public void undergroundCityShowsTheDungeonGuides() throws Exception {
        Activity activity = Robolectric.buildActivity(UndergroundActivity.class).setup().get();
        AdapterView<?> grid = rows(activity, R.id.undergound_city_gridview);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("奈萨里奥的巢穴", ((Guide) grid.getAdapter().getItem(0)).getName());
    }

    /** The weekly affix page as the keystone list opens it: title, page, share popup; a failed load offers a retry. */
    @Test
    public void affixPageLoadsSharesAndRetriesAfterAFailedLoad() {
        Application app = RuntimeEnvironment.getApplication();
        final String url = "http://localhost/wowapp/api/mythicdungeon/modifier";
        ShareContent content = new ShareContent();
        content.title = "魔兽世界【本周词缀】更新啦~";
        content.targetUrl = url;
        content.summary = "魔兽世界【本周词缀】更新啦~";
        WebViewActivity.start(app, "本周词缀", url, true, content, "点击进入本周词缀分享button", R.drawable.icon);
        Intent started = shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();

        assertEquals("本周词缀", ((TextView) activity.findViewById(R.id.main_title_bar_title)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.myWebView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.mian_title_bar_right_view).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());

        // a failed image leaves the finished page shown
        failLoad(web, url + "/icon.png", false);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        // a load error turns the finished page into the time-out view; retry loads the page again
        failLoad(web, url, true);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.net_time_out).getVisibility());
        web.loadUrl("about:blank");
        activity.findViewById(R.id.retry).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.net_time_out).getVisibility());
    }

    /** Tells a web view that a load failed: of the page itself, or of one of its images or scripts. */
    private static void failLoad(WebView web, final String url, final boolean page) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
    }

    @Test
    public void rankingsOpenFromTheRankHomeAndListThePlayersByPoints() throws Exception {
        Activity home = Robolectric.buildActivity(RanksHomePageActivity.class).setup().get();
        AdapterView<?> ranks = rows(home, R.id.rank_list);
        ranks.performItemClick(null, 0, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RanksActivity.class.getName(), detail.getComponent().getClassName());

        Ranks opened = (Ranks) detail.getSerializableExtra("rank");
        assertEquals("1", opened.getID());
        assertEquals("2350", opened.getRankPoint());

        // its pages: the week's and the total's board of the district, the week's of the province
        assertEquals("[Aldrin, Garrosk]", board("week", "district").toString());
        assertEquals("[Aldrin, Daelin, Garrosk, Jorund]", board("total", "district").toString());
        assertEquals("[Aldrin, Corwin, Elowen, Garrosk, Isolde, Kaelis]", board("week", "province").toString());
    }

    /** The players a page of rank 1's board lists for that type and region, loaded as RanksActivity loads its pages. */
    private static List<String> board(String type, String region) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RankPageFragMent page = new RankPageFragMent();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setType(type, "week");
        page.upLoad("-30", "40", 0, 0, "1", region, "东城区", null);
        return rankNames(((PullToRefreshListView) page.getView().findViewById(R.id.bottom_rank_list)).getRefreshableView(), null);
    }

    /** A rank page loaded again shows the rise over the place it showed last, also after a load without one. */
    @Test
    public void rankPageShowsTheRiseSinceItsLastLoad() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RankPageFragMent page = new RankPageFragMent();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setType("week", "week");
        TextView rise = (TextView) page.getView().findViewById(R.id.pic_up_text);
        // the page keeps the last place shown under region, character, board and type
        String last = "district" + CurrentSession.userInfo.getCurrentCid() + "1week";
        int[] stored = {3, 6};
        for (int load = 0; load < 2; load++) {
            Util_Save.saveDate(last, String.valueOf(stored[load]));
            page.upLoad("-30", "40", 0, 0, "1", "district", "东城区", null);
            for (int i = 0; i < 300 && !Util_Save.getDate(last).equals("4"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(load == 0 ? View.GONE : View.VISIBLE, rise.getVisibility());
        }
        assertEquals("2", rise.getText().toString());
    }

    /** A region picked in the rank screen reaches its page by the app's own broadcast, which other apps cannot send. */
    @Test
    public void rankPageFollowsTheRegionTheAppBroadcasts() throws Exception {
        RankPageFragMent page = new RankPageFragMent();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setType("week", "week");
        // as RanksActivity sends it when the province is picked
        host.sendBroadcast(new Intent("onGeoChange").putExtra("district", "province").putExtra("rank_id", "1").putExtra("geo", "东城区"));
        AdapterView<?> list = ((PullToRefreshListView) page.getView().findViewById(R.id.bottom_rank_list)).getRefreshableView();
        assertEquals("[Aldrin, Corwin, Elowen, Garrosk, Isolde, Kaelis]", rankNames(list, null).toString());
        int flags = -1;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            flags = receiver.intentFilter.hasAction("onGeoChange") ? receiver.flags : flags;
        }
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
    }

    /** The three location screens ask for the location and show their lists once the user allows it. */
    @Test
    public void locationScreensShowTheirListsOnceTheUserAllows() throws Exception {
        assertEquals(6, shown(rows(((PullToRefreshListView) allowed(ExplorerHallActivity.class)
                .findViewById(R.id.explorer_lsit)).getRefreshableView())));
        assertTrue(shown(rows(allowed(RanksHomePageActivity.class), R.id.rank_list)) > 0);
        assertTrue(shown(rows(allowed(TracingActivity.class), R.id.player_list)) > 0);
    }

    /** Opens a screen with the location not yet allowed and answers its request as a user who allows it. */
    private static Activity allowed(Class<? extends Activity> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return activity;
    }
}
