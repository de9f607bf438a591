/*
 * Shows one dungeon run's details for a chosen player and lets the user share a screenshot of it.
 * onCreate reads the intent extras, binds the views, then posts message 1 so that loadDetail runs
 * on the next pass of the main looper. loadDetail fetches and decrypts the record, and reports
 * back through handler: 17 means loaded, 2 means failed. On 17, bindDetail fills the lineup list
 * and then bindCharacter fills the header for the selected character. On 2, showRetry shows the
 * timeout layout, whose button runs loadDetail again. The share popup captures detailScrollView
 * and passes the image to per-platform share classes after a one-second delay.
 */
package com.netease.meetingstoneapp.bigsercet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.NGAShare.activities.NgaShareActivity;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsecretdamage.BigSecretDamageActivity;
import com.netease.meetingstoneapp.bigsercet.adapter.DungeonDetailAdapter;
import com.netease.meetingstoneapp.bigsercet.bean.DungeonCharacter;
import com.netease.meetingstoneapp.bigsercet.bean.DungeonDetail;
import com.netease.meetingstoneapp.bigsercet.view.SpiderChatView;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.ShareHelper;
import com.netease.meetingstoneapp.common.acivity.EpicStoneDetailActivity;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dungeons.activities.RecommendedLineUpActivity;
import com.netease.meetingstoneapp.dungeons.bean.RecordKeys;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.nim.util.TimeFormatter;
import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.view.CircleImageView;

import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.util.BitmapBlurUtil;
import netease.ssapp.share.platform.ImageSaveShare;
import netease.ssapp.share.platform.TiebaShare;
import netease.ssapp.share.platform.NgaShare;
import netease.ssapp.share.platform.QqShare;
import netease.ssapp.share.platform.WeiboShare;
import netease.ssapp.share.platform.WeChatShare;
import netease.ssapp.share.shareEnum.SendTo;

import org.json.JSONException;
import org.json.JSONObject;

public class DungeonDetailActivity extends EpicStoneDetailActivity {
    private ScrollView scrollContainer;

   private String shareText;
    private ShareContent shareContent;
    private LinearLayout shareLogoLayout;
    private PopupWindow sharePopup;
    private ScrollView detailScrollView;
    private LinearLayout contentLayout;
    private LinearLayout netTimeOutLayout;
    private MeetingStoneTextView titleText;
    private SpiderChatView chartView;
    private ListView listView;
    private DungeonDetailAdapter characterAdapter;
    private CircleImageView iconView;
    private ImageView roleIcon;
    private ImageView appraiseIcon;
    private ImageView progressBar;
    private MeetingStoneTextView userNameText;
    private MeetingStoneTextView timeText;
    private MeetingStoneTextView levelText;
    private MeetingStoneTextView moreText;
    private MeetingStoneTextView descText;
    private MeetingStoneTextView dpsText;
    /**
     * Shared by every avatar load: images are cached in memory and on disk, and the same round
     * default avatar is shown while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Turns a role class number, passed as a string, into the class name and the name color used
     * in the header and the share text.
     */
    private DataResourceManager roleClassResolver;
    private MeetingStoneButton rankButton;
    private ImageView shareButton;
    /**
     * Holds the "type" intent extra. Only the value "from_chat" changes behaviour: it enables the
     * privacy check in bindDetail.
     */
    private String fromType;
    private LoadingDialog loadingHelper;
    private String dungeonId;
    private DungeonDetail dungeonDetail;
    private String dungeonName;
    /**
     * Message code for a successful load. It must differ from 1 (start loading) and 2 (failure),
     * because handleMessage switches on all three.
     */
    private final int loadedMessage = 17;
    /**
     * Time in milliseconds of the last retry the retry button accepted. It starts at 0, so the
     * first tap always passes the two-second gap check.
     */
    private long lastRestartTime;
    /**
     * Starts empty, and bindDetail replaces it with the list from the loaded detail, padded with
     * placeholders.
     */
    private List<DungeonCharacter> characters = new ArrayList<>();

    /**
     * Created on the main thread, so it dispatches there. The network callback posts message codes
     * here instead of touching views itself, and every view update after a load happens in
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 starts a load. Message 17 and message 2 both dismiss the loading dialog
            // first, then either bind the data or show the retry layout.
            switch (msg.what) {
                case 1:
                    loadDetail();
                    break;
                case loadedMessage:
                    loadingHelper.dismiss();
                    bindDetail();
                    break;
                case 2:
                    loadingHelper.dismiss();
                    showRetry();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dungeon_detail_activity);
        roleClassResolver = new DataResourceManager();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();
        loadingHelper = new LoadingDialog();

        // The extras must be read before initViews, because initViews sets the title from
        // dungeonName. stoneName, the player to select, is declared outside this class.
        fromType = getIntent().getStringExtra("type");
        stoneName = getIntent().getStringExtra("playerId");
        dungeonId = getIntent().getStringExtra("dungeonid");
        dungeonName = getIntent().getStringExtra("name");
        initViews();
        // Posting instead of calling loadDetail directly lets onCreate finish before the loading
        // dialog appears. It also relies on initViews having run, because loadDetail hides
        // netTimeOutLayout.
        handler.sendEmptyMessage(1);
    }

    /**
     * Looks up every view once and stores it in a field. Nothing here depends on loaded data
     * except the title, which comes from the intent.
     */
    private void initViews() {
        netTimeOutLayout = (LinearLayout) findViewById(R.id.net_time_out);
        (findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton = (ImageView) findViewById(R.id.best_record_share);

        detailScrollView = (ScrollView) findViewById(R.id.dungeon_detail_scrollview);
        chartView = (SpiderChatView) findViewById(R.id.spider_chart_secret);
        // The chart height scales with screen width at 516/750. For example, a 1080 px wide screen
        // gives 1080*516/750 = 743 px, placed 164 dp below the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Configs.SCREEN_WIDTH * 516 / 750);
        layoutParams.setMargins(0, ScreenUtil.dpToPx(164.0F), 0, 0);
        chartView.setLayoutParams(layoutParams);
        listView = (ListView) findViewById(R.id.dungeon_detail_list);
        // Removes overscroll glow, dividers and the selection highlight, so the rows read as one
        // fixed block inside the outer scroll view.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(null);
        iconView = (CircleImageView) findViewById(R.id.dungeon_detail_icon);
        roleIcon = (ImageView) findViewById(R.id.dungeon_detail_role);
        userNameText = (MeetingStoneTextView) findViewById(R.id.dungeon_detail_user_name);
        appraiseIcon = (ImageView) findViewById(R.id.dungeon_detail_appraise);
        progressBar = (ImageView) findViewById(R.id.dungeon_detail_progress);
        timeText = (MeetingStoneTextView) findViewById(R.id.dungeon_detail_time);
        levelText = (MeetingStoneTextView) findViewById(R.id.dungeon_detail_level);
        moreText = (MeetingStoneTextView) findViewById(R.id.dungeon_detail_more);
        descText = (MeetingStoneTextView) findViewById(R.id.dungeon_detail_desc);
        dpsText = (MeetingStoneTextView) findViewById(R.id.dungeon_detail_user_dps);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        rankButton = (MeetingStoneButton) findViewById(R.id.dungeon_detail_rank);
        titleText = (MeetingStoneTextView) findViewById(R.id.actionbar_title);
        titleText.setText(dungeonName);
        shareLogoLayout = (LinearLayout) findViewById(R.id.dungeon_detail_share_logo);
    }

    /**
     * Shows the loading dialog and hides any earlier timeout layout, so it also works as the retry
     * action. Without a network it reports failure through message 2 and makes no request.
     */
    private void loadDetail() {
        loadingHelper.show(this);
        netTimeOutLayout.setVisibility(View.GONE);
        if (!FileNameUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), "");
            handler.sendEmptyMessage(2);
            return;
        }
        // The URL is the base URL, the detail path, the dungeon id and then the signed query
        // string from CryptoUtil.
        String url = ServerUrls.wowappBaseUrl + "/api/dungeon/detail/" + dungeonId + CryptoUtil.buildSignedQuery(true);
        NeHttp.getInstance().getRequest(url, new NeCallback() {

            @Override
            public void onResponse(Response response) {
                // A load succeeds only through several checks: HTTP status 200, then a JSON "code"
                // of 200, then a non-blank "data" field. That field is decrypted, parsed into a
                // DungeonDetail, and must give a non-blank time used.
                if (response.getCode() == 200) {
                    try {
                        String reslut = response.getReslut();
                        JSONObject obj = new JSONObject(reslut);
                        if (obj.optInt("code") == 200) {
                            String data = obj.optString("data");
                            if (!TextUtil.isBlank(data)) {
                                // The payload arrives encrypted, and decryptParam must return JSON
                                // text before DungeonDetail can read it.
                                String json = CryptoUtil.decryptParam(data);
                                JSONObject jsonObject = new JSONObject(json);
                                dungeonDetail = new DungeonDetail(jsonObject);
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
                    // This final check decides between success (17) and failure (2) for any path
                    // that reached this point. A detail with a blank time used counts as a
                    // failure.
                    if (dungeonDetail != null && !TextUtil.isBlank(dungeonDetail.getTimeUsed())) {
                        handler.sendEmptyMessage(loadedMessage);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Runs only after a successful load. It reveals the content, picks the character to show, pads
     * the list, wires the buttons and finally delegates the header to bindCharacter.
     */
    private void bindDetail() {
        contentLayout.setVisibility(View.VISIBLE);
        netTimeOutLayout.setVisibility(View.GONE);
        // The selected character defaults to the first entry and is replaced by the entry whose
        // player id equals stoneName. If nobody matches, the first entry stays selected. An empty
        // list leaves character as it was.
        characters = dungeonDetail.getDungeonCharacterList();
        int size = characters.size();
        if (size > 0) {
            character = characters.get(0);
            for (int i = 0; i < size; i++) {
                DungeonCharacter c = characters.get(i);
                if (stoneName.equals(c.getPlayerId())) {
                    this.character = c;
                    // When opened from chat, a matched player whose showData is 0 gets a toast and
                    // the activity finishes. The rest of this method still runs for that call.
                    if (fromType != null && fromType.equals("from_chat")) {
                        if (character.getShowData() == 0) {
                            ToastUtil.showToast(getActivity(),
                                    "\u8be5\u7528\u6237\u5df2\u5f00\u542f\u9690\u79c1\u8bbe\u7f6e\uff0c\u65e0\u6cd5\u67e5\u770b");
                            finish();
                        }
                    }
                    break;
                }
            }
        }

        // pad the list to five rows with placeholder entries
        if (size < 5) {
            // For example, three loaded characters get two placeholders with role type "default"
            // and id "0". A list already holding five or more is left as is.
            for (int i = size; i < 5; i++) {
                DungeonCharacter tempCharacter = new DungeonCharacter();
                tempCharacter.setRoleType("default");
                tempCharacter.setCid("0");
                characters.add(tempCharacter);
            }
        }
        characterAdapter = new DungeonDetailAdapter(characters, this, "");
        listView.setAdapter(characterAdapter);
        // The list height is set to fit all rows, 72 dp each, so the outer scroll view does the
        // scrolling. Five rows give 360 dp.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(characters.size() * 72)));
        if (!TextUtil.isBlank(dungeonDetail.getTimeUsed())) {
            // Time used is known to be non-blank here, but it must be whole-number text, because
            // Long.parseLong reads it before TimeFormatter formats it.
            timeText.setText(TimeFormatter.formatDuration(Long.parseLong(dungeonDetail.getTimeUsed())));
        }
        levelText.setText(dungeonDetail.getDungeonLevel());
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("");
                Intent intent = new Intent(DungeonDetailActivity.this, RecommendedLineUpActivity.class);
                // The dungeon level is parsed as an int and passed as both the maximum and the
                // current level, so it must be plain integer text.
                intent.putExtra(RecordKeys.maxLevel, Integer.parseInt(dungeonDetail.getDungeonLevel()));
                intent.putExtra(RecordKeys.level, Integer.parseInt(dungeonDetail.getDungeonLevel()));
                intent.putExtra(RecordKeys.levels, dungeonDetail.getLevels());
                intent.putExtra(RecordKeys.activityId, dungeonDetail.getMapId());
                startActivity(intent);
            }
        });

        // Sharing is wired only after data is bound, so the screenshot always shows a loaded
        // detail.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("");
                showSharePopup();
            }
        });
        // Uses the character chosen above, or the one already held if the list was empty.
        bindCharacter(character);
    }

    /**
     * Fills the header for one character: chart, avatar, name, grade icon, progress bar, rank
     * text, damage text and rank button. Null input leaves every view unchanged.
     */
    @Override
    public void bindCharacter(final DungeonCharacter character) {
        if (character != null) {
            // The spider chart is driven by the character's ability values.
            chartView.setAdapter(character.getAbilitys());
            if (!TextUtil.isBlank(character.getThumbnail())) {
                ImageLoader.getInstance().displayImage(character.getThumbnail(), iconView, imageOptions);
            }
            userNameText.setText(character.getName());
            // The name color comes from the role class number, passed as a string, so it matches
            // the class color elsewhere.
            userNameText.setTextColor(roleClassResolver.getRaceColor(String.valueOf(character.getRoleClass())));
            // Only "sss", "ss", "s", "a" and "b" set a grade icon. Any other value leaves the
            // previous background in place.
            switch (character.getAppraise()) {
                case "sss":
                    appraiseIcon.setBackgroundResource(R.drawable.icon_mythic_me_sss);
                    break;
                case "ss":
                    appraiseIcon.setBackgroundResource(R.drawable.icon_mythic_me_ss);
                    break;
                case "s":
                    appraiseIcon.setBackgroundResource(R.drawable.icon_mythic_me_s);
                    break;
                case "a":
                    appraiseIcon.setBackgroundResource(R.drawable.icon_mythic_me_a);
                    break;
                case "b":
                    appraiseIcon.setBackgroundResource(R.drawable.icon_mythic_me_b);
                    break;
            }
            // Keeps the text before the first percent sign, for example "45.5%" gives "45.5".
            // Blank text or text without a percent sign becomes "0", and that text must parse as a
            // float.
            String percent = "";
            if (!TextUtil.isBlank(character.getBarPercent()) && character.getBarPercent().contains("%")) {
                percent = character.getBarPercent().substring(0, character.getBarPercent().indexOf("%"));
            } else {
                percent = "0";
            }
            float barPercent = Float.valueOf(percent);

            // A zero percent hides the bar but keeps its space, so the layout does not shift.
            if (barPercent == 0f) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // The width is the screen width minus 160 dp, scaled by the percent. For example,
                // a 1080 px screen with 160 dp = 480 px and 45.5% gives (1080-480)*45.5/100 = 273
                // px.
                RelativeLayout.LayoutParams progressBarLayoutParam = new RelativeLayout.LayoutParams
                        ((int) ((Configs.SCREEN_WIDTH - ScreenUtil.dpToPx(160.0F)) * barPercent / 100), LayoutParams.MATCH_PARENT);
                progressBarLayoutParam.setMargins(ScreenUtil.dpToPx(5.0F), ScreenUtil.dpToPx(1.5f), ScreenUtil.dpToPx(5.0F), ScreenUtil.dpToPx(1.5f));
                progressBar.setLayoutParams(progressBarLayoutParam);
            }

            // The bar background depends on the resolved class name. A name matching no case keeps
            // the previous background.
            String roleClassName = roleClassResolver.getRoleClassName(String.valueOf(character.getRoleClass()));
            switch (roleClassName) {
                case "\u6076\u9b54\u730e\u624b":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_dh);
                    break;
                case "\u6b7b\u4ea1\u9a91\u58eb":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_dk);
                    break;
                case "\u6f5c\u884c\u8005":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_dz);
                    break;
                case "\u6cd5\u5e08":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_fs);
                    break;
                case "\u730e\u4eba":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_lr);
                    break;
                case "\u7267\u5e08":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_ms);
                    break;
                case "\u5723\u9a91\u58eb":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_qs);
                    break;
                case "\u8428\u6ee1\u796d\u53f8":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_sm);
                    break;
                case "\u672f\u58eb":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_ss);
                    break;
                case "\u6b66\u50e7":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_ws);
                    break;
                case "\u5fb7\u9c81\u4f0a":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_xd);
                    break;
                case "\u6218\u58eb":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_zs);
                    break;
            }
            // shareText is built only when a rank is present: zone, role text, rank value and
            // class name, ending with "!!". The rank must be numeric, because it is parsed as a
            // long below.
            if (!TextUtil.isBlank(character.getTop())) {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(character.getZone());
                if (character != null && !TextUtil.isBlank(character.getRoleType())) {
                    switch (character.getRoleType()) {
                        case "tank":
                            roleIcon.setBackgroundResource(R.drawable.icon_general_professional_tank);
                            sb.append("");
                            break;
                        case "healer":
                            roleIcon.setBackgroundResource(R.drawable.icon_general_professional_healer);
                            sb.append("");
                            break;
                        case "damager":
                            roleIcon.setBackgroundResource(R.drawable.icon_general_professional_attack);
                            sb.append("");
                            break;
                    }
                }
                sb.append("" + character.getTop());

                if (character != null) {
                    sb.append(roleClassResolver.getRoleClassName(String.valueOf(character.getRoleClass())));
                }
                shareText = sb.append("!!").toString();

                // The sentence is shown only for ranks from 1 to 10000. A rank of 0 or above 10000
                // clears the description.
                if (Long.parseLong(character.getTop()) > 10000 || Long.parseLong(character.getTop()) == 0) {
                    descText.setText("");
                } else {
                    descText.setText(shareText);
                }
            } else {
                descText.setText("");
            }
            // This second builder makes the damage line. The role type also sets the role icon and
            // the rank button text, so an unknown role type leaves both as they were.
            StringBuilder sb = new StringBuilder();
            if (!TextUtil.isBlank(character.getRoleType())) {
                switch (character.getRoleType()) {
                    case "tank":
                        roleIcon.setBackgroundResource(R.drawable.icon_general_professional_tank);
                        rankButton.setText("");
                        sb.append("");
                        break;
                    case "healer":
                        roleIcon.setBackgroundResource(R.drawable.icon_general_professional_healer);
                        rankButton.setText("");
                        sb.append("");
                        break;
                    case "damager":
                        roleIcon.setBackgroundResource(R.drawable.icon_general_professional_attack);
                        rankButton.setText("");
                        sb.append("");
                        break;
                }
            }

            // A blank damage value counts as 0 and shows just "0" with no percentage.
            long dpsLong = TextUtil.isBlank(character.getOut()) ? 0 : Long.parseLong(character.getOut());
            if (dpsLong == 0) {
                sb.append("0");
            } else {
                // Values are shown in units of ten thousand. For example, 123400 has tens digit 0,
                // so it shows one decimal: 12.34 becomes "12.3".
                if (dpsLong / 10 % 10 == 0) {
                    sb.append(new DecimalFormat("0.0").format(dpsLong * 1.0 / 10000) + "");
                } else if (dpsLong / 100 % 100 != 0) {
                    sb.append(new DecimalFormat("0.00").format(dpsLong * 1.0 / 10000) + "");
                } else {
                    sb.append((dpsLong / 10000) + "");
                }
                sb.append("(" + character.getOutPercent() + ")");
            }
            dpsText.setText(sb.toString());

            // The rank button shows only for the current week's record, and only when the
            // displayed character is the signed-in user's own character.
            if (dungeonDetail.getCurWeek() == 1) {
                if (character.getPlayerId().equals(CurrentSession.userInfo.character.getPlayerId())) {
                    rankButton.setVisibility(View.VISIBLE);
                } else {
                    rankButton.setVisibility(View.INVISIBLE);
                }
            } else {
                rankButton.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on each bind. It reads rankButton's text and dungeonDetail
            // when tapped, not when bound.
            rankButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("");
                    Intent intent = new Intent(DungeonDetailActivity.this, BigSecretDamageActivity.class);
                    intent.putExtra("title", "" + rankButton.getText().toString());
                    intent.putExtra("dungeon_name", dungeonDetail.getDungeonName());
                    intent.putExtra("dungeon_id", dungeonDetail.getMapId());
                    intent.putExtra("level", dungeonDetail.getDungeonLevel());
                    if (character != null) {
                        intent.putExtra("roleclass", character.getRoleClass());
                    }
                    intent.putExtra("zone", character.getZone());
                    intent.putExtra("zone_city", character.getZoneName());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows the logo layout, then shows the share sheet at the bottom of the window. Touching the
     * sheet's content, or finishing any share action, hides the logo and dismisses the popup.
     */
    private void showSharePopup() {
        shareLogoLayout.setVisibility(View.VISIBLE);
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.dungeon_detail_share_temp, null, false);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        // The PopupWindow is created only on the first call and reused after that. Its settings
        // are applied again on every call.
        if (null == sharePopup) {
            sharePopup = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setAnimationStyle(R.style.popwin_anim_style);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        // Focusable and outside-touchable together with a non-null background drawable let a tap
        // outside the popup, or back, close it.
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        sharePopup.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (shareLogoLayout != null) {
                    shareLogoLayout.setVisibility(View.GONE);
                }
                if (null != sharePopup) {
                    sharePopup.dismiss();
                }
                return true;
            }
        });

        ImageView close = (ImageView) contentView.findViewById(R.id.share_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        ImageView sharelocal = (ImageView) contentView.findViewById(R.id.sharelocal);
        ImageView sharewechat = (ImageView) contentView.findViewById(R.id.sharewechat);
        ImageView sharewechatfriend = (ImageView) contentView.findViewById(R.id.sharewechatfriend);
        ImageView sharenga = (ImageView) contentView.findViewById(R.id.sharenga);
        ImageView shareweibo = (ImageView) contentView.findViewById(R.id.shareweibo);
        ImageView sharetieba = (ImageView) contentView.findViewById(R.id.sharetieba);
        ImageView shareqq = (ImageView) contentView.findViewById(R.id.qq);

        // This option saves a scroll screenshot right away, while the popup is still open, makes a
        // public path for it, and opens NgaShareActivity with both paths one second later.
        ImageView sharecontact = (ImageView) contentView.findViewById(R.id.shareContact);
        sharecontact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getActivity(), "\u6b63\u5728\u538b\u7f29\u56fe\u7247\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002", Toast.LENGTH_SHORT).show();
                final String imagePath = new ShareHelper().saveScrollShot(getApplicationContext(), detailScrollView);
                final String thumbPath = new ShareHelper().toPublicPath(getApplicationContext(), imagePath);
                // After the one-second delay, the activity is started first and then the logo and
                // popup are cleaned up.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(DungeonDetailActivity.this, NgaShareActivity.class);
                        intent.putExtra("SHAREIMAGEPATH", imagePath);
                        intent.putExtra("SHARETUMBIMAGEPATH", thumbPath);
                        startActivity(intent);
                        if (shareLogoLayout != null) {
                            shareLogoLayout.setVisibility(View.GONE);
                        }
                        if (null != sharePopup) {
                            sharePopup.dismiss();
                        }

                    }
                }, 1000);
            }
        });

        // The popup is dismissed first. The capture runs one second later, inside
        // buildShareContent, and the result is saved through ImageSaveShare.
        sharelocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "\u6b63\u5728\u538b\u7f29\u56fe\u7247\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002", Toast.LENGTH_SHORT).show();

                // Each option uses a fresh Handler on the main thread, so buildShareContent and
                // the share call run on the UI thread after the delay.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        new ImageSaveShare(getActivity(), buildShareContent()).share();
                        if (shareLogoLayout != null) {
                            shareLogoLayout.setVisibility(View.GONE);
                        }
                        if (null != sharePopup) {
                            sharePopup.dismiss();
                        }
                    }
                }, 1000);
            }
        });
        // Both buttons use WeChatShare and differ only in sendTo: FRIEND here and CIRCLE for the
        // moments option.
        sharewechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "\u6b63\u5728\u538b\u7f29\u56fe\u7247\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        shareContent = buildShareContent();
                        // sendTo must be set on the built content before WeChatShare is created.
                        shareContent.sendTo = SendTo.FRIEND;
                        new WeChatShare(getActivity(), shareContent).share();
                        if (shareLogoLayout != null) {
                            shareLogoLayout.setVisibility(View.GONE);
                        }
                        if (null != sharePopup) {
                            sharePopup.dismiss();
                        }
                    }
                }, 1000);

            }
        });

        sharewechatfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "\u6b63\u5728\u538b\u7f29\u56fe\u7247\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        shareContent = buildShareContent();
                        shareContent.sendTo = SendTo.CIRCLE;
                        new WeChatShare(getActivity(), shareContent).share();
                        if (shareLogoLayout != null) {
                            shareLogoLayout.setVisibility(View.GONE);
                        }
                        if (null != sharePopup) {
                            sharePopup.dismiss();
                        }
                    }
                }, 1000);
            }
        });
        // First saves the image locally through ImageSaveShare, then shares it. Each call builds
        // its own ShareContent, so the scroll view is captured twice.
        sharenga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "\u6b63\u5728\u538b\u7f29\u56fe\u7247\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        new ImageSaveShare(getActivity(), buildShareContent()).share();
                        new NgaShare(getActivity(), buildShareContent()).share();
                        if (shareLogoLayout != null) {
                            shareLogoLayout.setVisibility(View.GONE);
                        }
                        if (null != sharePopup) {
                            sharePopup.dismiss();
                        }
                    }
                }, 1000);
            }
        });
        shareweibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "\u6b63\u5728\u538b\u7f29\u56fe\u7247\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        new WeiboShare(getActivity(), buildShareContent()).share();
                        if (shareLogoLayout != null) {
                            shareLogoLayout.setVisibility(View.GONE);
                        }
                        if (null != sharePopup) {
                            sharePopup.dismiss();
                        }
                    }
                }, 1000);
            }
        });
        // Same pattern as the NGA option: save the image locally, then share to Tieba, each with a
        // separately built content.
        sharetieba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "\u6b63\u5728\u538b\u7f29\u56fe\u7247\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        new ImageSaveShare(getActivity(), buildShareContent()).share();
                        new TiebaShare(getActivity(), buildShareContent()).share();
                        if (shareLogoLayout != null) {
                            shareLogoLayout.setVisibility(View.GONE);
                        }
                        if (null != sharePopup) {
                            sharePopup.dismiss();
                        }
                    }
                }, 1000);
            }
        });
        // Builds one content object and passes it to QqShare. No local save is made.
        shareqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "\u6b63\u5728\u538b\u7f29\u56fe\u7247\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        new QqShare(getActivity(), buildShareContent()).share();
                        if (shareLogoLayout != null) {
                            shareLogoLayout.setVisibility(View.GONE);
                        }
                        if (null != sharePopup) {
                            sharePopup.dismiss();
                        }
                    }
                }, 1000);
            }
        });

    }

    /**
     * Shows the timeout layout and sets the retry button's listener. Calling it again replaces the
     * earlier listener.
     */
    private void showRetry() {
        netTimeOutLayout.setVisibility(View.VISIBLE);
        MeetingStoneButton restartBtn = (MeetingStoneButton) findViewById(R.id.restart);
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currTime = System.currentTimeMillis();
                // Taps less than 2000 ms after the last accepted retry are ignored. For example,
                // taps at 1000 ms and 2500 ms: the first is accepted (1000 - 0 > 2000 is false
                // only if the clock is near 0, which it never is), and the second is dropped
                // because 1500 ≤ 2000.
                if (currTime - lastRestartTime > 2 * 1000) {
                    loadDetail();
                    lastRestartTime = currTime;
                }
            }
        });
    }

    /**
     * Captures detailScrollView as a bitmap, makes a 100×100 thumbnail from it, and stores a
     * blurred copy with radius 15 as the main image.
     */
    private ShareContent buildShareContent() {
        ShareContent content = new ShareContent();
        Bitmap bitmap = BitmapBlurUtil.capture(detailScrollView, true);
        if (bitmap != null) {
            // With no capture, thumbBitmap stays unset. The share classes receive the content
            // anyway.
            content.thumbBitmap = BitmapHelper.createThumbnail(bitmap, 100, 100);
        }
        content.targetUrl = "http://wow.blizzard.cn/wow/appsite/";
        content.summary = "";
        content.imageBitmap = BitmapBlurUtil.blur(bitmap, 15.0);
        // A null blurred image produces a long toast on the UI thread. The content is still
        // returned, and the caller goes on to share it.
        if (content.imageBitmap == null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "\u5185\u5b58\u4e0d\u8db3\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
                }
            });

        }
        return content;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first. Then the popup is dismissed if it is showing, otherwise
        // finish is called.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        } else {
            finish();
        }
    }
}
