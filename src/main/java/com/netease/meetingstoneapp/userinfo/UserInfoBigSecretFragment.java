/*
 * Loads one character's dungeon history from the server and shows it as a list, or else one of
 * three fallback panels (timeout, error, no data). Arguments read in onCreate give the character
 * id, realm, player name and player id. onActivityCreated calls reload, which clears old results,
 * shows the loading dialog and calls fetchHistory. fetchHistory builds a signed URL, decrypts the
 * response's data field into BigSecret items, and posts a message to the main-looper handler. The
 * handler dismisses the dialog and switches the visible view, so bindViews must run before reload
 * because reload uses the dialog without a null check.
 */
package com.netease.meetingstoneapp.userinfo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsercet.adapter.BigSecretAdapter;
import com.netease.meetingstoneapp.bigsercet.bean.BigSecret;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ne.sh.utils.commom.base.NeFragment;
import ne.sh.utils.nim.common.util.media.string.StringUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.nim.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBigSecretFragment extends NeFragment {

    /**
     * Backing list handed to BigSecretAdapter in bindViews; reload clears it together with the
     * adapter before each new request.
     */
    private List<BigSecret> secretItems = new ArrayList<>();
    private BigSecretAdapter adapter;

    private LinearLayout netTimeOutView;
    private LinearLayout errorView;
    private LinearLayout noDataView;

    private MeetingStoneButton restartButton;
    private ListView listView;
    private LoadingDialog loading;

    /**
     * Values of Message.what posted to handler by the response callback; every failure path posts
     * the literal 2 instead.
     */
    private final int msgInit = 16;
    private final int msgShowList = 17;
    private final int msgShowError = 18;
    private final int msgShowNoData = 19;

    /**
     * pageNum and pageSize are sent as page_num and page_size; pageTotal is overwritten from each
     * successful response's dungeonHistory.pageTotal.
     */
    private int pageNum = 1;
    private int pageSize = 5;
    private int pageTotal = 1;
    /**
     * Sent unchanged as the recommend query parameter on both URL forms.
     */
    public String recommend = "0";
    /**
     * Read from the response's meetingstone field; when the list comes back empty, 0 selects the
     * error panel and any other value selects the no-data panel.
     */
    private int meetingStoneCount;

    /**
     * Replaced with a fresh list on each parsed response and appended to the adapter by
     * showSecrets on the main thread.
     */
    private List<BigSecret> secrets;
    private int dataType;

    /**
     * -1 when no arguments were given; fetchHistory only uses the per-character URL for values
     * above 0, so -1 and 0 both fall back to the realm/player query.
     */
    private int cid = -1;

    private String realm = "";
    private String playerName = "";
    private String playerId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a bundle exists but has no cid key, Bundle.getInt returns 0, which also selects the
        // realm/player URL.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getInt("cid");
            realm = bundle.getString("realm", "");
            playerName = bundle.getString("playerName", "");
            playerId = bundle.getString("playerId", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_info_big_sercet_fragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView so the views and adapter from bindViews
        // already exist.
        reload(cid);
    }

    /**
     * Public so the parent can switch characters; the new cid is stored even while hidden, but no
     * request is made until a later call finds the fragment visible.
     */
    public void reload(int cid) {
        this.cid = cid;
        if (!isHidden()) {
            if (adapter != null) {
                // showSecrets appends with addMore, so without this clear a second load would
                // stack its rows under the first.
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            secretItems.clear();
            // Every handler branch that this load can reach dismisses this dialog.
            loading.show(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastUtil
                        .showToast(getActivity().getApplicationContext(), "网络关闭，请设置网络开关");
                handler.sendEmptyMessage(2);
            } else {
                // Without a current character in the session the load is treated like a network
                // failure.
                if (CurrentSession.userInfo.getCurrentCharacter() != null)
                    fetchHistory(cid);
                else
                    handler.sendEmptyMessage(2);
            }
        }
    }

    private void bindViews(View v) {
        loading = new LoadingDialog();
        netTimeOutView = (LinearLayout) v.findViewById(R.id.net_time_out);
        errorView = (LinearLayout) v.findViewById(R.id.err_view);
        noDataView = (LinearLayout) v.findViewById(R.id.nodata_view);
        restartButton = (MeetingStoneButton) v.findViewById(R.id.restart);
        loading = new LoadingDialog();
        listView = (ListView) v.findViewById(R.id.big_secret_pull);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        // Entry page 0 is set before the adapter is attached to the list.
        adapter = new BigSecretAdapter(secretItems, getActivity());
        adapter.setEntryPage(0);
        listView.setAdapter(adapter);
    }

    private void fetchHistory(int cid) {
        // With cid > 0 the path is /history/{cid}; otherwise /history/0 plus URL-encoded realm and
        // playerName and raw playerId. The nonce is abs(nextInt % 100000), so 0..99999: nextInt
        // -123456789 gives -56789, then 56789. The signed query is appended last.
        String urlstr = cid > 0 ?
                ServerUrls.wowappBaseUrl + "/api/dungeon/history/" + cid
                        + "?timestamp=" + DateUtil.getNowMillis() + "&nonce="
                        + (Math.abs(new Random().nextInt() % 100000)) + "&page_num=" + pageNum
                        + "&page_size=" + pageSize + "&recommend=" + recommend
                        + CryptoUtil.buildSignedQuery(false) :
                ServerUrls.wowappBaseUrl + "/api/dungeon/history/0" + "?timestamp="
                        + DateUtil.getNowMillis() + "&nonce="
                        + (Math.abs(new Random().nextInt() % 100000)) + "&page_num=" + pageNum
                        + "&page_size=" + pageSize + "&recommend=" + recommend + "&realm="
                        + StringUtil.URLEncoderUTF8(realm) + "&playerName=" + StringUtil.URLEncoderUTF8(playerName)
                        + "&playerId=" + playerId + CryptoUtil.buildSignedQuery(false);
        // The callback only touches views through handler, which runs its work on the main looper.
        NeHttp.getInstance().getRequest(urlstr, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                // Success needs HTTP status 200, a non-blank body and a JSON code of 200; every
                // other outcome posts 2.
                if (response.getCode() == 200) {
                    if (!TextUtil.isBlank(response.getReslut())) {
                        try {
                            String content = response.getReslut();
                            JSONObject obj = new JSONObject(content);
                            int code = obj.optInt("code");
                            if (code == 200) {
                                String data = obj.optString("data");
                                if (!TextUtil.isBlank(data)) {
                                    // The data field is encrypted; its decrypted text must parse
                                    // as JSON holding dungeonHistory and meetingstone.
                                    data = CryptoUtil.decryptParam(data);
                                    JSONObject dungeonObj = new JSONObject(data);
                                    JSONObject dungeonHistoryObj = dungeonObj.optJSONObject("dungeonHistory");
                                    // A missing dungeonHistory becomes an empty object, so
                                    // pageTotal and dataType read as 0 and the list stays empty.
                                    if (dungeonHistoryObj == null)
                                        dungeonHistoryObj = new JSONObject();
                                    pageTotal = dungeonHistoryObj.optInt("pageTotal");
                                    dataType = dungeonHistoryObj.optInt("dataType");
                                    // The view mode is set before the show-list message is posted,
                                    // so showSecrets renders with it.
                                    adapter.setViewMode(dataType);
                                    meetingStoneCount = dungeonObj.optInt("meetingstone");
                                    secrets = new ArrayList<>();

                                    JSONArray array = dungeonHistoryObj.optJSONArray("list");
                                    if (array != null && array.length() > 0) {
                                        BigSecret secret;
                                        int len = array.length();
                                        for (int i = 0; i < len; i++) {
                                            // Each array element is wrapped in one BigSecret, in
                                            // server order.
                                            secret = new BigSecret(array.optJSONObject(i));
                                            secrets.add(secret);
                                        }
                                    }
                                    // Example: an empty list with meetingstone 0 gives the error
                                    // panel, while an empty list with meetingstone 3 gives "no
                                    // data".
                                    if (secrets != null && secrets.size() > 0) {
                                        handler.sendEmptyMessage(msgShowList);
                                    } else {
                                        if (meetingStoneCount == 0)
                                            handler.sendEmptyMessage(msgShowError);
                                        else
                                            handler.sendEmptyMessage(msgShowNoData);
                                    }

                                } else
                                    handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    } else
                        handler.sendEmptyMessage(2);

                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }

    /**
     * Called only from the msgShowList branch, after the other panels are hidden.
     */
    private void showSecrets() {
        listView.setVisibility(View.VISIBLE);
        adapter.addMore(secrets);
    }

    /**
     * The only panel method that hides every other view; its retry button reloads with whatever
     * cid was stored last.
     */
    private void showNetTimeOut() {
        netTimeOutView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(cid);
            }
        });
    }

    /**
     * INVISIBLE keeps the list's layout space; the handler hides the timeout panel before calling
     * this.
     */
    private void showErrorView() {
        listView.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The handler hides the timeout and error panels before this runs; the panel's message text is
     * replaced on every call.
     */
    private void showNoData() {
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        ((MeetingStoneTextView) noDataView.findViewById(R.id.err_content)).setText("暂无历史记录");

        MeetingStoneButton button = (MeetingStoneButton) noDataView.findViewById(R.id.restart1);
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(cid);
            }
        });
    }

    /**
     * Bound to the main looper so view changes run on the UI thread whatever thread delivers the
     * HTTP callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 2: no network or the request failed
            case 2:
                loading.dismiss();
                showNetTimeOut();
                break;
            case msgShowList:
                netTimeOutView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                loading.dismiss();
                showSecrets();
                break;
            case msgShowError:
                netTimeOutView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                loading.dismiss();
                showErrorView();
                break;

            case msgShowNoData:
                netTimeOutView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                loading.dismiss();
                showNoData();
                break;
            default:
                break;
            }
        }

    };
}
