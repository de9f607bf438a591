/*
 * Loads one page of a player's raid history from the server and shows it as a list, or shows a
 * timeout, error or empty panel instead. Arguments read in onCreate supply either a character id
 * or the realm, name and player id used to build the request. onActivityCreated starts the first
 * reload after onCreateView has built the views, spinner and adapter. The HTTP callback moves onto
 * the main thread, decrypts and parses the payload into raidsList, which the adapter shares, then
 * posts a numeric code: 2 failure, 17 error, 18 list, 19 no data. The handler switches panels by
 * that code.
 */
package com.netease.meetingstoneapp.userinfo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.raids.adapter.RaidListAdapter;
import com.netease.meetingstoneapp.raids.bean.Raids;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeFragment;
import ne.sh.utils.nim.common.util.media.string.StringUtil;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息页中的团队副本历史记录列表
 */
public class UserInfoTeamRaidsFragment extends NeFragment {
    /**
     * These equal the literal codes 17, 18 and 19 that onHistory posts and the handler switches
     * on; the failure code 2 has no field.
     */
    private final int msgError = 17;
    private final int msgList = 18;
    private final int msgNoData = 19;

    private ListView listView;
    private RaidListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initViews, so rows appended in onHistory
     * become the adapter's data.
     */
    private List<Raids> raidsList = new ArrayList<Raids>();

    /**
     * Page number and size go straight into the query string, so each request asks for the first
     * page of five rows.
     */
    private int pageNum = 1;
    private int pageSize = 5;
    private int pageTotal = 1;
    private int dataType;

    public String recommend = "0";
    private boolean isLoading;
    /**
     * Stays -1 until arguments set it; requestHistory treats any value not above zero like 0 and
     * sends realm and player fields instead of an id.
     */
    private int cid = -1;

    private String realm = "";
    private String playerName = "";
    private String playerId = "";

    private LinearLayout netTimeOutView;
    private MeetingStoneButton restartButton;
    private LinearLayout errView;
    private LinearLayout noDataView;
    /**
     * When the parsed list is empty, 0 selects the error panel and any other value the empty-data
     * panel. A failed parse leaves the previous value in place.
     */
    private int meetingStone;
    private LoadingDialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so a bundle without cid leads to the
            // realm-and-name form of the request.
            cid = bundle.getInt("cid");
            realm = bundle.getString("realm", "");
            playerName = bundle.getString("playerName", "");
            playerId = bundle.getString("playerId", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_info_team_raid_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initViews has already created loading and adapter, which
        // reload needs.
        reload(cid);
    }

    private void initViews(View view) {
        netTimeOutView = (LinearLayout) view.findViewById(R.id.net_time_out);
        errView = (LinearLayout) view.findViewById(R.id.err_view);
        noDataView = (LinearLayout) view.findViewById(R.id.nodata_view);
        loading = new LoadingDialog();
        listView = (ListView) view.findViewById(R.id.team_raid_listview);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0x00000000));
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new RaidListAdapter(raidsList, getActivity());
        adapter.setSourceIndex(0);
        listView.setAdapter(adapter);
    }

    /**
     * Stores cid so the retry buttons reuse it, and does nothing while the fragment is hidden. The
     * list is cleared and the spinner shown before any request. Each early exit (no network, no
     * current character) posts code 2, so the spinner is dismissed and the timeout panel shown.
     */
    public void reload(int cid) {
        this.cid = cid;
        if (!isHidden()) {
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            loading.show(getActivity());
            if (!FileNameUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastUtil.showToast(getActivity().getApplicationContext(), "网络关闭，请设置网络开关");
                handler.sendEmptyMessage(2);
            } else {
                if (CurrentSession.userInfo.getCurrentCharacter() != null) {
                    requestHistory(cid);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    private void requestHistory(int cid) {
        String url = "";
        if (cid > 0) {//cid>0时不需要拼接其他参数
            // For cid 42, page 1, size 5 and recommend "0" this gives wowappBaseUrl +
            // "/api/raid/history/42?page_num=1&page_size=5&recommend=0" followed by the signed
            // query suffix.
            url = ServerUrls.wowappBaseUrl + "/api/raid/history/" + cid + "?page_num=" + pageNum + "&page_size=" + pageSize + "&recommend=" + recommend + CryptoUtil.buildSignedQuery(false);
        } else {//cid==0时，需要拼接服务器名字
            // realm and playerName are URL-encoded as UTF-8 because they can hold non-ASCII text;
            // playerId is appended unencoded.
            url = ServerUrls.wowappBaseUrl + "/api/raid/history/0?page_num=" + pageNum + "&page_size=" + pageSize + "&recommend=" + recommend + "&realm=" + StringUtil.URLEncoderUTF8(realm) + "&playerName=" + StringUtil.URLEncoderUTF8(playerName) + "&playerId=" + playerId + CryptoUtil.buildSignedQuery(false);
        }
        NeHttp.getInstance().getRequest(url, new NeCallback() {
            @Override
            public void onResponse(final Response response) {
                // the rows go into the adapter's list on the main thread, where the list view reads it
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onHistory(response);
                    }
                });
            }

            // Expects HTTP 200 and a JSON body whose code is 200 and whose data is an encrypted
            // string. After decryption, raidHistory carries pageTotal, dataType (passed to the
            // adapter as its view type) and list, while meetingstone sits at the top level. Each
            // list entry becomes one Raids row appended to raidsList.
            private void onHistory(Response response) {
                if (response.getCode() == 200) {
                    if (!TextUtil.isBlank(response.getReslut())) {
                        try {
                            String s = response.getReslut();
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 200) {
                                String paramString = jsonObject.optString("data");
                                if (TextUtil.isBlank(paramString)) {
                                    handler.sendEmptyMessage(2);
                                } else {
                                    String decryptParam = CryptoUtil.decryptParam(paramString);
                                    JSONObject dataJson = new JSONObject(decryptParam);
                                    JSONObject raidHistoryJson = dataJson.optJSONObject("raidHistory");
                                    pageTotal = raidHistoryJson.optInt("pageTotal");
                                    dataType = raidHistoryJson.optInt("dataType");
                                    adapter.setViewType(dataType);

                                    meetingStone = dataJson.optInt("meetingstone");
                                    JSONArray raidHistoryListJsonJa = raidHistoryJson.optJSONArray("list");
                                    if (raidHistoryListJsonJa != null && raidHistoryListJsonJa.length() > 0) {
                                        int listSize = raidHistoryListJsonJa.length();
                                        for (int i = 0; i < listSize; i++) {
                                            Raids r = new Raids(raidHistoryListJsonJa.optJSONObject(i));
                                            raidsList.add(r);
                                        }
                                    }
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
                    // Runs after every parse outcome except a non-200 HTTP status, so a failure
                    // above that already posted 2 is followed by a second message. The handler
                    // processes them in order, and the last one decides which panel stays.
                    // Example: an empty list with meetingstone 0 posts 17 (error panel),
                    // meetingstone 1 posts 19 (no-history panel), and any rows post 18.
                    if (raidsList == null || raidsList.size() <= 0) {
                        if (meetingStone == 0) {
                            handler.sendEmptyMessage(17);
                        } else {
                            handler.sendEmptyMessage(19);
                        }
                    } else {
                        handler.sendEmptyMessage(18);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * fragment. Every branch dismisses the spinner before switching panels.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://请求失败
                    loading.dismiss();
                    showNetTimeOut();
                    noDataView.setVisibility(View.GONE);
                    break;
                case 17:
                    loading.dismiss();
                    netTimeOutView.setVisibility(View.GONE);
                    showError();
                    break;
                case 18:
                    loading.dismiss();
                    netTimeOutView.setVisibility(View.GONE);
                    netTimeOutView.setVisibility(View.GONE);
                    errView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    showList();
                    break;
                case 19:
                    loading.dismiss();
                    netTimeOutView.setVisibility(View.GONE);
                    errView.setVisibility(View.GONE);
                    showNoData();
                    break;
                default:
                    break;
            }
        }
    };

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        adapter.changeData(raidsList);
    }

    /**
     * 显示超时
     */
    private void showNetTimeOut() {
        netTimeOutView.setVisibility(View.VISIBLE);
        errView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // The retry button sits inside the timeout panel. Its listener is set again on each show
        // and reloads with the current cid.
        restartButton = (MeetingStoneButton) netTimeOutView.findViewById(R.id.restart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(cid);
            }
        });
    }

    /**
     * 显示错误
     */
    private void showError() {
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        errView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空视图
     */
    private void showNoData() {
        listView.setVisibility(View.GONE);
        errView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        // The message text is set on every show, and the panel's retry button is hidden.
        MeetingStoneTextView errContent = (MeetingStoneTextView) noDataView.findViewById(R.id.err_content);
        errContent.setText("暂无历史记录");
        MeetingStoneButton restart = (MeetingStoneButton) noDataView.findViewById(R.id.restart1);
        restart.setVisibility(View.GONE);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(cid);
            }
        });
    }
}
