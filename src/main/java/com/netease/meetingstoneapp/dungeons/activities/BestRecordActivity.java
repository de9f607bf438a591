/*
 * Shows the signed-in character's best record for one mythic dungeon, plus a rank and a list of
 * followed characters' records. onCreate reads the dungeon id and name from the intent, wires the
 * buttons, then queues message 1 so the request runs from the main-looper handler. The HTTP
 * callback fills shared fields (bestRecord, guideUrl, topLevel, level, levels, rankIndex,
 * followingCharacters) and only posts message codes, so all view work happens inside
 * handleMessage. The record part and the rank part are sent as separate messages, so either can
 * appear without the other.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.adapter.BestRecordCharacterAdapter;
import com.netease.meetingstoneapp.dungeons.adapter.FriendsRankAdapter;
import com.netease.meetingstoneapp.dungeons.bean.BestRecord;
import com.netease.meetingstoneapp.dungeons.bean.FollowingRecordsCharacter;
import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;
import com.netease.meetingstoneapp.dungeons.bean.RecordKeys;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import netease.ssapp.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.TimeFormatter;
import ne.sh.utils.view.ListScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 副本最高记录页面
 */
public class BestRecordActivity extends NeActivity {
    private final int MSG_SHOW_RECORD = 17;//显示最高记录信息
    private final int MSG_NO_RECORD = 18;//没有最高记录信息
    private final int MSG_SHOW_RANK = 19;//显示角色的记录排名信息
    private String activityId;
    private String activityName;
    private String guideUrl;
    private BestRecord bestRecord;
    /**
     * Starts empty and is replaced by the record's list in showRecord; the share button and the
     * grid's click handler both read this field.
     */
    private List<RecordCharacter> characters = new ArrayList<>();
    private List<FollowingRecordsCharacter> followingCharacters = new ArrayList<>();
    /**
     * Filled from the response's "index" field and shown as plain text in the rank header.
     */
    private int rankIndex;//排名
    private int[] levels;//副本的层数列表
    /**
     * Highest level from the response's "topLevel"; it is only forwarded to
     * RecommendedLineUpActivity as the max level.
     */
    private int topLevel;
    private int level;//最高记录的层数
    private LoadingDialog loadingDialog;
    private ImageView shareButton;//分享按钮
    private GridView characterGrid;
    private MeetingStoneTextView rankPlaceView;
    private BestRecordSharePopup sharePopup;
    private LinearLayout rankLayout;
    private ListScrollView rankList;
    /**
     * The handler is bound to the main looper, so view updates stay on the main thread whichever
     * thread posts. Code 1 starts the request, and code 2 only closes the loading dialog after a
     * failed or unparsable response. Both record codes close the dialog, while the rank code does
     * not, because each good response also sends one of the record codes.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    loadingDialog.dismiss();
                    break;
                case 1:
                    requestBestRecord();
                    break;
                case MSG_SHOW_RECORD:
                    loadingDialog.dismiss();
                    showRecord();
                    break;
                case MSG_NO_RECORD:
                    loadingDialog.dismiss();
                    break;
                case MSG_SHOW_RANK:
                    showRankList();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_record_layout);
        loadingDialog = new LoadingDialog();
        Intent intent = getIntent();
        // Extras "activityId" and "name" must be set by the caller; a missing id ends up as the
        // text "null" inside the request path.
        activityId = intent.getStringExtra("activityId");
        activityName = intent.getStringExtra("name");
        initViews();
        // Posting rather than calling directly makes the request start only after onCreate
        // returns, with all views already looked up.
        handler.sendEmptyMessage(1);
    }

    private void initViews() {
        shareButton = (ImageView) findViewById(R.id.best_record_share);
        characterGrid = (GridView) findViewById(R.id.best_record_characters);
        ImageView back = (ImageView) findViewById(R.id.best_record_back);
        rankPlaceView = (MeetingStoneTextView) findViewById(R.id.best_record_rank_place);
        rankLayout = (LinearLayout) findViewById(R.id.best_record_rank);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rankList = (ListScrollView) findViewById(R.id.best_record_rank_list);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a parsed record with at least one character. The popup covers the
                // full width and the screen height minus the status bar, and is shifted down by
                // that same status bar height.
                if (bestRecord != null && characters != null && characters.size() > 0) {
                    sharePopup = new BestRecordSharePopup(BestRecordActivity.this,
                            bestRecord, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight(getApplicationContext()), true);
                    sharePopup.setFocusable(false);
                    sharePopup.showAtLocation(v.getRootView(), Gravity.CENTER, 0, ScreenUtil
                            .getStatusBarHeight(getActivity()));
                } else {
                    Toast.makeText(getApplicationContext(), "数据有误，暂无法分享", Toast.LENGTH_SHORT).show();
                }
            }
        });
        MeetingStoneTextView title = (MeetingStoneTextView) findViewById(R.id.best_record_actionbar_title);
        title.setText(activityName);
        RelativeLayout recommandItem = (RelativeLayout) findViewById(R.id.recommandItem);
        recommandItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BestRecordActivity.this, RecommendedLineUpActivity.class);
                // These are the response values at tap time: level stays 0 and levels stays null
                // until a response with them has been parsed.
                intent.putExtra(RecordKeys.maxLevel, topLevel);
                intent.putExtra(RecordKeys.level, level);
                intent.putExtra(RecordKeys.levels, levels);
                intent.putExtra(RecordKeys.activityId, activityId);
                startActivity(intent);
            }
        });
        RelativeLayout underground = (RelativeLayout) findViewById(R.id.undergounditem);
        underground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guideUrl is empty until the response arrives, or when it lacks "guide", because
                // optString then returns "", so early taps do nothing.
                if (TextUtil.isBlank(guideUrl)) {
                    return;
                }
                ShareContent content = new ShareContent();
                content.title = activityName;
                // For a dungeon named "X" this builds "【X】地下城手册--Boss技能详解".
                content.summary = "【" + activityName + "】" + "地下城手册" + "--Boss技能详解";
                content.targetUrl = guideUrl;
                EventTracker.trackEvent("点击进入副本地下城手册");
                WebViewActivity.openPage(getApplicationContext(), "地下城手册", guideUrl,
                        true, content, "点击副本地下城手册分享", R.drawable.img_share_pic);
            }
        });
        RelativeLayout weeklybest = (RelativeLayout) findViewById(R.id.historyitem);
        weeklybest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent history = new Intent(BestRecordActivity.this, HistoryRecordActivity.class);
                history.putExtra(RecordKeys.activityId, activityId);
                startActivity(history);
            }
        });
    }

    private void showRecord() {
        MeetingStoneTextView time = (MeetingStoneTextView) findViewById(R.id.weeklybesttime);
        // A time of 0 is treated as no recorded run, and the placeholder text is shown instead of
        // a formatted duration.
        if (bestRecord.getTime() != 0) {
            time.setText(TimeFormatter.formatTime(bestRecord.getTime()));
        } else {
            time.setText("暂无记录");
        }
        MeetingStoneTextView level = (MeetingStoneTextView) findViewById(R.id.recordlevel);
        // Concatenating with "" turns the int level into text; setText(int) would be read as a
        // resource id.
        level.setText(bestRecord.getLevel() + "");
        characters = bestRecord.getRecordCharacterList();
        // The share button stays hidden and the grid gets no adapter when the record has no
        // characters.
        if (characters != null && characters.size() > 0) {
            shareButton.setVisibility(View.VISIBLE);
            BestRecordCharacterAdapter adapter = new BestRecordCharacterAdapter(characters, getApplicationContext());
            characterGrid.setAdapter(adapter);
            characterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the characters field when the tap happens, which is the list assigned
                    // just above in this call.
                    UserInfoNavigator.getInstance(getApplicationContext()).
                            openUserInfo(characters.get(position), false, false);
                }
            });
        }
    }

    /**
     * Called only when at least one followed character's record was parsed.
     */
    private void showRankList() {
        rankLayout.setVisibility(View.VISIBLE);
        rankPlaceView.setText(String.valueOf(rankIndex));
        FriendsRankAdapter adapter = new FriendsRankAdapter(followingCharacters, getApplicationContext());
        rankList.setAdapter(adapter);
        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BestRecordActivity.this, PersonalHistoryActivity.class);
                // Each row opens that followed character's history, keyed by its follow id.
                intent.putExtra("id", followingCharacters.get(position).getFollowID());
                startActivity(intent);
            }
        });
    }

    private void requestBestRecord() {
        loadingDialog.show(this);
        // Path shape: characterInfoUrl/<current character
        // id>/mythicdungeon/<activityId>/bestrecord, then the signed query string.
        String url = ServerUrls.characterInfoUrl + "/" + CurrentSession.userInfo.getCurrentCid() +
                "/mythicdungeon/" + activityId + "/bestrecord" + CryptoUtil.buildSignedQuery(true);
        NeHttp.getInstance().getRequest(url, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                // A non-200 code or a blank body both fall through to code 2, which only closes
                // the dialog.
                if (response.getCode() == 200 && !TextUtil.isBlank(response.getReslut())) {
                    try {
                        JSONObject object = new JSONObject(response.getReslut());
                        JSONObject record = object.optJSONObject("bestRecord");
                        guideUrl = object.optString("guide");
                        topLevel = object.optInt("topLevel");
                        rankIndex = object.optInt("index");
                        JSONArray array = object.optJSONArray("levels");
                        // When "levels" is missing or empty, levels keeps its earlier value (null
                        // on first load).
                        if (array != null && array.length() > 0) {
                            int length = array.length();
                            levels = new int[length];
                            for (int i = 0; i < length; i++) {
                                levels[i] = array.optInt(i);
                            }
                        }
                        JSONArray friendsArray = object.optJSONArray("followingRecords");
                        if (record != null) {
                            bestRecord = new BestRecord(record);
                            // level is copied out even when the record is flagged as empty, so the
                            // recommended-lineup screen still gets a value.
                            level = bestRecord.getLevel();
                            // activityId 为 -1024 时表示没有记录
                            if (bestRecord.getActivityId() != -1024) {
                                handler.sendEmptyMessage(MSG_SHOW_RECORD);
                            } else {
                                handler.sendEmptyMessage(MSG_NO_RECORD);
                            }
                        } else {
                            // A response without "bestRecord" closes the dialog but still goes on
                            // to parse the followed characters below.
                            handler.sendEmptyMessage(MSG_NO_RECORD);
                        }
                        if (friendsArray != null && friendsArray.length() > 0) {
                            int length = friendsArray.length();
                            // Entries are appended to the existing list, which is never cleared
                            // here.
                            for (int i = 0; i < length; i++) {
                                FollowingRecordsCharacter character = new FollowingRecordsCharacter(friendsArray.optJSONObject(i));
                                followingCharacters.add(character);
                            }
                        }
                        if (followingCharacters != null && followingCharacters.size() > 0) {
                            handler.sendEmptyMessage(MSG_SHOW_RANK);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error, any messages already posted still run, and the dialog
                        // is closed either way.
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
