/*
 * Shows a dungeon ranking page that loads its data the first time the fragment becomes visible to
 * the user and again on each pull gesture or retry. loadRank builds a paged GET request from the
 * fragment's settings and the shared Configs location fields. Its callback decrypts the payload
 * and fills detail, topRanks, rankList and the window fields pageIndex, bottomIndex and
 * totalCount. It then posts message codes to the handler, and the handler switches which layouts
 * are visible. The pull listeners move the requested window before they call loadRank again.
 */
package com.netease.meetingstoneapp.explorer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.explorer.adapter.ContactRankAdapter;
import com.netease.meetingstoneapp.explorer.adapter.TopRankAdapter;
import com.netease.meetingstoneapp.explorer.bean.ExplorerDetail;
import com.netease.meetingstoneapp.explorer.bean.ExplorerRank;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.http.MainThreadCallback;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeFragment;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExplorerFragment extends NeFragment {

    /**
     * Guards the first-visibility load in setUserVisibleHint. The retry button and
     * setDataLoaded(false) clear it so that the next time the page becomes visible it loads again.
     */
    private boolean dataLoaded = false;

    private LinearLayout netTimeOutLayout;
    private LinearLayout noRankLayout;
    private RelativeLayout noStoneLayout;
    private MeetingStoneTextView killCountText;
    private LinearLayout topRankLayout;
    private LinearLayout levelIconLayout;
    private ImageView classIcon;
    private MeetingStoneTextView placeText;
    private ImageView upArrow;
    private MeetingStoneTextView placeDiffText;
    private MeetingStoneTextView percentText;
    private GridView topRankGrid;
    private PullToRefreshListView rankListView;
    private ListView listView;

    /**
     * Sent as the "offest" query value. It stays at -30, because the retry button resets it to the
     * same number.
     */
    private int offset = -30;
    /**
     * Size of the requested window. It starts at 40 and grows by 20 on each pull-up until it is
     * capped at 100, after which the window slides by moving pageIndex instead.
     */
    private int rankCount = 40;
    /**
     * Counts showRankList calls since the first visible load. The list auto-scrolls to the
     * player's own row only while this is 0.
     */
    private int scrollInitCount;

    /**
     * Handler message codes. They must stay distinct from each other and from the literal 2, which
     * the callback posts for network and parse errors.
     */
    private final int MSG_SHOW_DETAIL = 49;
    private final int MSG_SHOW_TOP_RANK = 50;
    private final int MSG_SHOW_RANK_LIST = 51;
    private String rankType;
    private ExplorerDetail detail;
    /**
     * Shared by reference with TopRankAdapter. The callback refills it only when the response
     * carries a non-empty top list.
     */
    private List<ExplorerRank> topRanks = new ArrayList();
    /**
     * Shared with ContactRankAdapter, and the callback only appends to it. Each pull path clears
     * it before requesting, so that rows from the previous window do not pile up.
     */
    private List<ExplorerRank> rankList = new ArrayList();
    private TopRankAdapter topRankAdapter;
    private ContactRankAdapter rankAdapter;
    private String dungeonName;
    private DataResourceManager roleHelper;
    /**
     * Row of the current character in rankList, found by cid in showRankList. If no row matches,
     * it keeps its previous value.
     */
    private int ownRankIndex;
    private String district;
    private final int MSG_NO_MORE = 85;
    private String dungeonId;
    /**
     * 是否下拉刷新
     */
    private boolean isPullDown;
    /**
     * Start index of the window. The server's "pindex" overwrites it after each load, and a
     * pull-down subtracts 20 from it.
     */
    private int pageIndex;
    /**
     * 榜单底部排名索引LastPageIndex
     */
    private int bottomIndex;
    /**
     * Copied from the server's "count" field.
     */
    private int totalCount;
    private final int MSG_EMPTY = 86;
    private final int MSG_NO_STONE = 87;
    /**
     * 是否强制刷新榜单
     */
    private boolean reloadPending;
    /**
     * Overwritten from the response field "meetingstone". The no-stone banner shows only when this
     * is 0 and Configs.no_stone is 1.
     */
    private int meetingStoneFlag = 1;

    /**
     * All view updates go through this handler. Built without a Looper argument, it posts to the
     * looper of the thread that creates the fragment.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SHOW_DETAIL:
                    showDetail();
                    break;
                case MSG_SHOW_TOP_RANK:
                    showTopRank();
                    break;
                case MSG_SHOW_RANK_LIST:
                    // Both indicators are stopped because the load may have come from either a
                    // pull-down or a pull-up gesture.
                    rankListView.onPullDownRefreshComplete();
                    rankListView.onPullUpRefreshComplete();
                    showRankList();
                    break;
                case MSG_EMPTY:
                    showEmpty();
                    break;
                case MSG_NO_MORE:
                    rankListView.onPullDownRefreshComplete();
                    rankListView.onPullUpRefreshComplete();
                    ToastUtil.showToast(getContext(), "无更多玩家");
                    break;
                case 2:
                    showNetError();
                    break;
                case MSG_NO_STONE:
                    // Closing the banner sets Configs.no_stone to 0, so later responses keep the
                    // banner hidden.
                    if (meetingStoneFlag == 0 && Configs.no_stone == 1) {
                        noStoneLayout.setVisibility(View.VISIBLE);
                    } else {
                        noStoneLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // roleHelper must exist before the first response, because showDetail uses it to look up
        // the class name.
        View view = inflater.inflate(R.layout.rank_page_fragment, container, false);
        roleHelper = new DataResourceManager();
        bindViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On the first load pageIndex is still 0, so with the default fields the request asks for
        // pindex 0, count 40 and bindex 40.
        if (isVisibleToUser) {
            if (!dataLoaded) {
                dataLoaded = true;
                scrollInitCount = 0;
                // 首次进入榜单页面，加载榜单
                rankList.clear();
                loadRank(offset, pageIndex, rankCount);
            }
        }
    }

    private void bindViews(View view) {
        netTimeOutLayout = (LinearLayout) view.findViewById(R.id.net_time_out);
        noStoneLayout = (RelativeLayout) view.findViewById(R.id.no_stone);
        // Configs.no_stone is a static field, so clearing it here also hides the banner for any
        // other reader of that field.
        view.findViewById(R.id.close_stone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noStoneLayout.setVisibility(View.GONE);
                Configs.no_stone = 0;
            }
        });
        noRankLayout = (LinearLayout) view.findViewById(R.id.no_rank_list);
        killCountText = (MeetingStoneTextView) view.findViewById(R.id.kill_count);
        topRankLayout = (LinearLayout) view.findViewById(R.id.top_rank);
        levelIconLayout = (LinearLayout) view.findViewById(R.id.icon_level);
        classIcon = (ImageView) view.findViewById(R.id.chat_rank_icon);
        placeText = (MeetingStoneTextView) view.findViewById(R.id.rank_place);
        upArrow = (ImageView) view.findViewById(R.id.pic_up);
        placeDiffText = (MeetingStoneTextView) view.findViewById(R.id.pic_up_text);
        percentText = (MeetingStoneTextView) view.findViewById(R.id.place_pro);
        topRankGrid = (GridView) view.findViewById(R.id.top_rank_list);
        rankListView = (PullToRefreshListView) view.findViewById(R.id.bottom_rank_list);
        // 设置上下拉刷新功能
        rankListView.setPullRefreshEnabled(true);
        rankListView.setPullLoadEnabled(true);
        rankListView.setScrollLoadEnabled(false);
        rankListView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
                // 下拉刷新
                isPullDown = true;
                // When the server says the window already starts at 1, nothing is requested. For
                // example, a pindex of 41 with count 100 requests pindex 21 and bindex 121. The
                // response's pindex then replaces pageIndex again.
                if (pageIndex != 1) {
                    pageIndex -= 20;
                    rankList.clear();
                    if (rankCount > 100) {
                        rankCount = 100;
                    }
                    loadRank(offset, pageIndex, rankCount);
                } else {
                    handler.sendEmptyMessage(MSG_NO_MORE);
                }

            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
                // 上拉刷新
                isPullDown = false;
                // Example of the count rising: 40 becomes 60, then 80, then 100. The next pull
                // computes 120, which exceeds 100, so pageIndex grows by 20 and the count stays
                // 100, sliding the window down.
                if (bottomIndex != totalCount) {
                    rankCount += 20;
                    rankList.clear();

                    if (rankCount > 100) {
                        pageIndex += 20;
                        rankCount = 100;
                    }
                    loadRank(offset, pageIndex, rankCount);
                } else {
                    handler.sendEmptyMessage(MSG_NO_MORE);
                }
            }
        });
        // The inner ListView is what the adapter and the delayed setSelection act on. The pull
        // wrapper only adds the refresh gestures around it.
        listView = rankListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);// 是否显示滚动条
        // rankType and district are handed to the adapter here, so setRankType and setDistrict
        // must run before onCreateView. Assigning the fields later does not change the references
        // the adapter already holds.
        rankAdapter = new ContactRankAdapter(rankList, getContext().getApplicationContext(), rankType, district);
        listView.setAdapter(rankAdapter);
        // Both adapters get the fragment's own list objects. changeData later passes those same
        // lists back to them.
        topRankAdapter = new TopRankAdapter(topRanks, getContext());
        topRankGrid.setAdapter(topRankAdapter);
    }

    /**
     * Builds the ranking URL and sends it asynchronously. It returns before any data arrives, and
     * every result reaches the UI only through handler messages.
     */
    public void loadRank(int requestOffset, int requestIndex, int requestCount) {
        // 避免每刷新一次就多增加一次
        if (levelIconLayout != null) {
            levelIconLayout.removeAllViews();
        }
        if (topRankAdapter != null) {
            // The top list is emptied only on a forced reload or a pull-down. A pull-up keeps the
            // current grid until the response replaces it.
            if (reloadPending || isPullDown) {
                topRankAdapter.clear();
            }
        }
        // 强制刷新列表
        if (reloadPending) {
            reloadPending = false;
            rankList.clear();
        }

        try {
            // bindex is requestIndex + requestCount, for example 0 + 40 = 40. A blank cid is sent
            // as "0", and blank province, city or district values are sent as empty strings. The
            // signed query from CryptoUtil is appended last.
            String url = ServerUrls.wowappBaseUrl + "/api/dungeon/summary/detail/"
                    + (TextUtil.isBlank(UserSession.getCurrentCid()) ? "0"
                    : UserSession.getCurrentCid()) + "?dungeonId=" + dungeonId + "&type="
                    + rankType + "&offest=" + requestOffset + "&count=" + requestCount + "&pindex=" + requestIndex + "&bindex=" + (requestIndex + requestCount)
                    + "&geo_province=" + (TextUtil.isBlank(Configs.province) ? "" : URLEncoder.encode(Configs.province, "utf-8")) + "&geo_city=" + (TextUtil.isBlank(Configs.city) ? "" : URLEncoder.encode(Configs.city, "utf-8"))
                    + "&geo_district=" + (TextUtil.isBlank(Configs.district) ? "" : URLEncoder.encode(Configs.district, "utf-8"))
                    + "&district=" + district + "&geo_lat=" + Configs.lat + "&geo_lon=" + Configs.lon + CryptoUtil.buildSignedQuery(false);
            // Runs once per request. The blank-body check below returns without posting a message,
            // so in that case the views and the refresh indicators are left as they are.
            NeHttp.getInstance().getRequest(url, new MainThreadCallback(new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    // Any HTTP status other than 200, a body code other than 200, a blank data
                    // field or a JSON error all post message 2, which shows the network error
                    // layout.
                    if (response.getCode() == 200) {
                        if (TextUtil.isBlank(response.getReslut()))
                            return;
                        try {
                            String rep = response.getReslut();
                            JSONObject obj = new JSONObject(rep);
                            if (obj.optInt("code") == 200) {
                                String data = obj.optString("data");
                                if (!TextUtil.isBlank(data)) {
                                    // The data field holds an encrypted JSON string. It is
                                    // decrypted and then parsed for the "meetingstone" flag and
                                    // the "dungeonDetail" object.
                                    String repAES = CryptoUtil.decryptParam(data);
                                    JSONObject repJsonObject = new JSONObject(repAES);
                                    meetingStoneFlag = repJsonObject.optInt("meetingstone");
                                    JSONObject detailObj = repJsonObject.optJSONObject("dungeonDetail");
                                    if (detailObj != null) {
                                        // The server's window bounds replace the local ones. The
                                        // pull handlers then compute the next request from these
                                        // values.
                                        pageIndex = detailObj.optInt("pindex");
                                        bottomIndex = detailObj.optInt("bindex");
                                        totalCount = detailObj.optInt("count");
                                        JSONObject playerObj = detailObj.optJSONObject("characterInfo");
                                        if (playerObj != null) {
                                            detail = new ExplorerDetail(playerObj);
                                            // MSG_NO_STONE is posted whether or not the detail is
                                            // shown. The player summary appears only when the max
                                            // level is non-blank.
                                            if (detail != null && !TextUtil.isBlank(detail.getMaxLevel())) {
                                                handler.sendEmptyMessage(MSG_SHOW_DETAIL);
                                                handler.sendEmptyMessage(MSG_NO_STONE);
                                            } else {
                                                handler.sendEmptyMessage(MSG_NO_STONE);
                                            }
                                        }
                                        JSONArray topRankArray = detailObj.optJSONArray("topRankList");
                                        if (topRankArray != null && topRankArray.length() > 0) {
                                            // The list is cleared only when new entries exist. An
                                            // empty or missing array leaves the old entries in
                                            // place, and they are shown again.
                                            topRanks.clear();
                                            int len = topRankArray.length();
                                            for (int i = 0; i < len; i++) {
                                                ExplorerRank rank = new ExplorerRank(topRankArray.optJSONObject(i));
                                                topRanks.add(rank);
                                            }
                                        }
                                        if (topRanks != null && topRanks.size() > 0) {
                                            handler.sendEmptyMessage(MSG_SHOW_TOP_RANK);
                                        }
                                        JSONArray bottomArray = detailObj.optJSONArray("rankList");
                                        if (bottomArray != null && bottomArray.length() > 0) {
                                            int len = bottomArray.length();
                                            for (int i = 0; i < len; i++) {
                                                ExplorerRank rank = new ExplorerRank(bottomArray.optJSONObject(i));
                                                // Each row carries the fragment's current
                                                // dungeonName, which is read at response time, not
                                                // at request time.
                                                rank.setDungeonName(dungeonName);
                                                rankList.add(rank);
                                            }
                                        }
                                        // An empty list after appending shows the no-rank layout
                                        // instead of the list.
                                        if (rankList != null && rankList.size() > 0) {
                                            handler.sendEmptyMessage(MSG_SHOW_RANK_LIST);
                                        } else {
                                            handler.sendEmptyMessage(MSG_EMPTY);
                                        }
                                    }
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void showDetail() {
        // The digit images from the previous render were removed in loadRank, so this adds a fresh
        // set each time.
        topRankLayout.setVisibility(View.VISIBLE);
        killCountText.setText(detail.getMaxLevel() + "层");
        // 显示杀敌层数
        String maxStr = detail.getMaxLevel();
        if (!TextUtil.isBlank(maxStr)) {
            // Each character becomes one image, using its value minus '0'. For example, "15" gives
            // digits 1 and 5, and the second image overlaps the first by a negative 25dp margin.
            // Characters outside 0 to 9 still add an image, but with no background.
            char[] charArray = maxStr.toCharArray();
            int length = charArray.length;
            for (int i = 0; i < length; i++) {
                int number = charArray[i] - '0';  // 数字字符转为数值
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        ScreenUtil.dpToPx(52.0F));
                if (i > 0) {
                    params.setMargins(-ScreenUtil.dpToPx(25.0F), 0, 0, 0);
                } else {
                    params.setMargins(-ScreenUtil.dpToPx(2.0F), 0, 0, 0);
                }
                switch (number) {
                    case 0:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_0);
                        break;
                    case 1:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_1);
                        break;
                    case 2:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_2);
                        break;
                    case 3:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_3);
                        break;
                    case 4:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_4);
                        break;
                    case 5:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_5);
                        break;
                    case 6:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_6);
                        break;
                    case 7:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_7);
                        break;
                    case 8:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_8);
                        break;
                    case 9:
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_9);
                        break;
                }
                levelIconLayout.addView(imageView, params);
            }
        }
        // The class name comes from roleHelper for the current character's role class. A name that
        // matches no case leaves the icon as it was.
        String className = roleHelper.getRoleClassName(UserSession.getCurrentCharacter().getRoleclass());
        if (!TextUtil.isBlank(className)) {
            switch (className) {
                case "法师":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_fs);
                    break;
                case "圣骑士":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_qs);
                    break;
                case "猎人":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_lr);
                    break;
                case "潜行者":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_dz);
                    break;
                case "术士":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_ss);
                    break;
                case "武僧":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_ws);
                    break;
                case "萨满祭司":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_sm);
                    break;
                case "牧师":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_ms);
                    break;
                case "德鲁伊":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_xd);
                    break;
                case "死亡骑士":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_dk);
                    break;
                case "战士":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_zs);
                    break;
                case "恶魔猎手":
                    classIcon.setBackgroundResource(R.drawable.icon_stone_team_dh);
                    break;
            }
        }
        placeText.setText(detail.getPlace());
        // placeDiff is parsed as an int. When it is 0 or less, the arrow is hidden and
        // placeDiffText keeps its earlier text.
        if (Integer.parseInt(detail.getPlaceDiff()) <= 0) {
            upArrow.setVisibility(View.INVISIBLE);
        } else {
            upArrow.setVisibility(View.VISIBLE);
            placeDiffText.setText(detail.getPlaceDiff());
        }
        percentText.setText(detail.getOverPercent());
    }

    private void showTopRank() {
        topRankGrid.setVisibility(View.VISIBLE);
        topRankAdapter.changeData(topRanks);
        topRankAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the list and hides the empty and error layouts, overriding any earlier state message.
     */
    private void showRankList() {
        noRankLayout.setVisibility(View.GONE);
        netTimeOutLayout.setVisibility(View.GONE);
        rankListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        // 结束正在刷新状态
        rankListView.onPullUpRefreshComplete();
        rankListView.onPullDownRefreshComplete();
        rankAdapter.changeData(rankList);
        // 找到当前角色的索引
        for (int i = 0, size = rankList.size(); i < size; i++) {
            if (rankList.get(i).getCid().equals(UserSession.getCurrentCid())) {
                ownRankIndex = i;
                break;
            }
        }
        if (scrollInitCount == 0) {
            // The scroll is delayed by 300 ms so the adapter's new data can lay out first. It
            // happens only on the first display after a visible load, so later pulls do not jump
            // back to the player's row.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.setSelection(ownRankIndex);
                }
            }, 300);
        }
        scrollInitCount++;
    }

    /**
     * The null check covers error messages that arrive before bindViews has run.
     */
    private void showNetError() {
        if (null != netTimeOutLayout) {
            netTimeOutLayout.setVisibility(View.VISIBLE);
            noRankLayout.setVisibility(View.GONE);
            rankListView.setVisibility(View.GONE);
            topRankGrid.setVisibility(View.GONE);
            topRankLayout.setVisibility(View.GONE);
            MeetingStoneButton btRestart = (MeetingStoneButton) netTimeOutLayout.findViewById(R.id.restart);
            // The retry listener is attached again on each error. It restores the initial window
            // of offset -30, index 0 and count 40, and reloads immediately.
            btRestart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing dataLoaded also makes the next visibility change trigger another
                    // load.
                    dataLoaded = false;
                    offset = -30;
                    pageIndex = 0;
                    rankCount = 40;
                    loadRank(offset, pageIndex, rankCount);
                }
            });
        }
    }

    /**
     * Hides the list and the error layout while leaving the top grid and the player summary as
     * they are.
     */
    private void showEmpty() {
        noRankLayout.setVisibility(View.VISIBLE);
        rankListView.setVisibility(View.GONE);
        netTimeOutLayout.setVisibility(View.GONE);
    }

    /**
     * Must be set before onCreateView because the adapter is given this value there. loadRank
     * reads it each time for the type parameter.
     */
    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    /**
     * Like rankType, this is passed to the adapter at creation and is also read on every request.
     */
    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Read when each request URL is built, so a change applies from the next loadRank call.
     */
    public void setDungeonId(String dungeonId) {
        this.dungeonId = dungeonId;
    }

    /**
     * Passing false makes the next visible state trigger a fresh first load, which also re-enables
     * the auto-scroll.
     */
    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /**
     * Read in the response callback and copied into every appended row.
     */
    public void setDungeonName(String dungeonName) {
        this.dungeonName = dungeonName;
    }

    /**
     * Sets reloadPending, which makes the next loadRank empty both lists before requesting.
     */
    public void setReloadRank(boolean reloadRank) {
        this.reloadPending = reloadRank;
    }
}
