/*
 * Shows one player's record for a single raid boss kill and lets the user share it as an image.
 * onCreate reads the player id, raid id, titles and kill text from the launching Intent, finds the
 * views, then starts loadRaidDetail to fetch and decrypt the raid record. The network callback
 * never touches views; it posts a code to messageHandler, which either binds the data or shows the
 * retry panel. bindRaidData chooses the featured character and fills the list, then bindCharacter
 * fills the header for that character. The share button opens a full-height popup that repeats the
 * same data, and each target button captures that popup's scroll content into bitmaps through
 * buildShareData.
 */
package com.netease.meetingstoneapp.raids;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.NGAShare.activities.NgaShareActivity;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsercet.adapter.DungeonDetailAdapter;
import com.netease.meetingstoneapp.bigsercet.bean.DungeonCharacter;
import com.netease.meetingstoneapp.bigsercet.view.SpiderChatView;
import com.netease.meetingstoneapp.common.acivity.EpicStoneDetailActivity;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.helper.ShareHelper;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.raids.bean.RaidDetail;
import com.netease.meetingstoneapp.teamdamage.TeamDamageActivity;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.util.TimeFormatter;
import ne.sh.utils.view.CircleImageView;

import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.util.BitmapBlurUtil;
import netease.ssapp.share.platform.ImageSaveShare;
import netease.ssapp.share.platform.NgaShare;
import netease.ssapp.share.platform.QqShare;
import netease.ssapp.share.platform.TiebaShare;
import netease.ssapp.share.platform.WeChatShare;
import netease.ssapp.share.platform.WeiboShare;
import netease.ssapp.share.shareEnum.SendTo;

import org.json.JSONException;
import org.json.JSONObject;

public class RaidsDetailActivity extends EpicStoneDetailActivity {

    /**
     * Raid name and kill text come from the Intent extras "name" and "kill". Both are used on the
     * share card, and raidName is also passed to the ranking screen.
     */
    private String raidName;
    private String killInfo;

    private LoadingDialog progressHelper;
    private LinearLayout timeOutLayout;
    /**
     * Time of the last accepted retry tap, in milliseconds. It starts at 0, so the first tap
     * always passes the 2-second throttle in showTimeOut.
     */
    private long lastRetryTime;
    /**
     * Shared by the header avatar and the share card avatar. The same round default avatar is
     * shown while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * Set by the network callback before message 3 is sent. bindRaidData, bindCharacter and the
     * share popup all read it, so none of them may run before a successful load.
     */
    private RaidDetail raidDetail;
    private LinearLayout contentLayout;
    /**
     * Value of the Intent "type" extra. Only "from_chat" changes behaviour: it turns on the
     * privacy check in bindRaidData.
     */
    private String entryType;
    private String raidId;
    private String raidTitle;
    /**
     * Last rank sentence assembled by bindCharacter. It reaches descView only when the rank is
     * from 1 to 10000.
     */
    private String topText;
    private ImageView shareButton;
    private SpiderChatView spiderChart;
    private CircleImageView iconView;
    private ListView characterListView;
    private ImageView roleIcon;
    private MeetingStoneTextView userNameView;
    private ImageView progressBar;
    private MeetingStoneTextView timeView;
    private MeetingStoneTextView descView;
    private MeetingStoneTextView dpsView;
    private MeetingStoneButton rankButton;
    /**
     * Created on the first share tap and reused afterwards. Its content view is replaced by a
     * freshly inflated layout on every tap.
     */
    private PopupWindow sharePopup;
    /**
     * Scroll view inside the most recently shown share layout. buildShareData and the shareContact
     * handler capture it into the shared image, so it must point at the popup that was last shown.
     */
    private ScrollView shareContent;
    private MeetingStoneTextView titleView;
    private LinearLayout appraiseLayout;
    private LinearLayout errorView;
    /**
     * Content built for the two WeChatShare buttons, which set sendTo on it before sharing. The
     * other targets share a ShareContent that is never stored.
     */
    private ShareContent shareData;
    /**
     * Turns the numeric role class, passed as a string, into the class name used by the drawable
     * switches and into the color of the player name.
     */
    private DataResourceManager classResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.raids_detail_layout);
        progressHelper = new LoadingDialog();
        entryType = getIntent().getStringExtra("type");
        // Player id of the character that bindRaidData tries to feature; it is matched against
        // each list entry's getPlayerId.
        stoneName = getIntent().getStringExtra("playerId");
        raidId = getIntent().getStringExtra("raidId");
        raidTitle = getIntent().getStringExtra("title");
        raidName = getIntent().getStringExtra("name");
        killInfo = getIntent().getStringExtra("kill");
        classResolver = new DataResourceManager();
        avatarOptions = new DisplayImageOptions.Builder().
                cacheInMemory(true).
                cacheOnDisk(true).
                showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();
        // initViews must run before loadRaidDetail because the result handler shows, hides and
        // fills these views. raidTitle is read from the Intent first because initViews writes it
        // into the action bar.
        initViews();
        loadRaidDetail();
    }


    /**
     * Looks up every view that the later binding steps write to. Only the back button and the
     * spider chart's size are set up here; everything else waits for data.
     */
    private void initViews() {
        timeOutLayout = (LinearLayout) findViewById(R.id.net_time_out);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        spiderChart = (SpiderChatView) findViewById(R.id.spider_chart_secret);
        ImageView backbtn = (ImageView) findViewById(R.id.back);
        backbtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton = (ImageView)findViewById(R.id.best_record_share);
        spiderChart = (SpiderChatView) findViewById(R.id.spider_chart_secret);
        // The chart height keeps a 750:516 ratio to the screen width, computed in integer math: a
        // 1080px screen gives 1080*516/750 = 743px. The 135dp top margin pushes it down inside its
        // RelativeLayout parent.
        RelativeLayout.LayoutParams com_params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Configs.SCREEN_WIDTH*516/750);
        com_params1.setMargins(0, ScreenUtil.dpToPx(135),0,0);
        spiderChart.setLayoutParams(com_params1);

        iconView = (CircleImageView) findViewById(R.id.dungeon_detail_icon);
        roleIcon = (ImageView) findViewById(R.id.dungeon_detail_role);
        userNameView = (MeetingStoneTextView) findViewById(R.id.dungeon_detail_user_name);
        progressBar = (ImageView) findViewById(R.id.dungeon_detail_progress);
        timeView = (MeetingStoneTextView) findViewById(R.id.pic_raid_diagram_time);
        descView = (MeetingStoneTextView) findViewById(R.id.dungeon_detail_desc);
        dpsView = (MeetingStoneTextView) findViewById(R.id.dungeon_detail_user_dps);
        rankButton = (MeetingStoneButton) findViewById(R.id.dungeon_detail_rank);
        titleView=(MeetingStoneTextView) findViewById(R.id.actionbar_title);
        appraiseLayout = (LinearLayout) findViewById(R.id.raid_appraise);
        titleView.setText(raidTitle);
        characterListView = (ListView) findViewById(R.id.dungeon_detail_list);
        errorView =(LinearLayout) findViewById(R.id.err_view);

    }

    /**
     * Shows the loading dialog, then requests the detail for raidId with a signed query from
     * CryptoUtil.buildSignedQuery appended. Success needs HTTP 200, a JSON "code" of 200 and a
     * non-blank "data" string. Any other outcome, including a JSONException, sends message 2. A
     * parsed record without a boss name sends 6, and only a record with one sends 3.
     */
    private void loadRaidDetail() {
        progressHelper.show(this);
        String dungeonUrl = ServerUrls.wowappBaseUrl + "/api/raid/detail/" + raidId + CryptoUtil.buildSignedQuery(true);
        NeHttp.getInstance().getRequest(dungeonUrl, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.getCode() == 200) {
                    try {
                        String sb = response.getReslut();
                        JSONObject json = new JSONObject(sb);
                        int code = json.optInt("code");
                        if (code == 200) {
                            String encryptData = json.optString("data");
                            if (!TextUtil.isBlank(encryptData)) {
                                // The "data" field is encrypted. decryptParam returns JSON text,
                                // and its "raidDetail" object feeds the RaidDetail constructor;
                                // unparsable output lands in the JSONException branch.
                                String dungeonStr = CryptoUtil.decryptParam(encryptData);
                                JSONObject jsonObject = new JSONObject(dungeonStr);
                                raidDetail = new RaidDetail(jsonObject.optJSONObject("raidDetail"));
                                // A blank boss name counts as an unusable record. Message 6 is
                                // handled exactly like a failure, so the retry panel appears.
                                if (raidDetail != null && !TextUtil.isBlank(raidDetail.getBossName())) {
                                    messageHandler.sendEmptyMessage(3);
                                } else {
                                    messageHandler.sendEmptyMessage(6);
                                }
                            } else {
                                messageHandler.sendEmptyMessage(2);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        messageHandler.sendEmptyMessage(2);
                    }
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Runs from message 3 after a successful load. The first list entry is featured by default and
     * is replaced by the entry whose player id equals stoneName; if none matches, the first one
     * stays. With an empty list, character keeps whatever value it already had, and bindCharacter
     * does nothing if that value is null.
     */
    private void bindRaidData() {
        contentLayout.setVisibility(View.VISIBLE);
        List<DungeonCharacter> dungeonCharacterList = raidDetail.getCharacterList();
        int count = dungeonCharacterList.size();
        if (count > 0) {
            character = dungeonCharacterList.get(0);
            for (int i = 0; i < count; i++) {
                DungeonCharacter tempCharacter = dungeonCharacterList.get(i);
                if (stoneName.equals(tempCharacter.getPlayerId())) {
                    character = tempCharacter;
                    // When the screen is opened from chat and the matched player has showData 0,
                    // the code shows a privacy toast and calls finish().
                    if (entryType != null && entryType.equals("from_chat")) {
                        if (character.getShowData() == 0) {
                            ToastUtil.showToast(getActivity(), "该用户已开启隐私设置，无法查看");
                            finish();
                        }
                    }
                    break;
                }
            }
        }
        // timeUsed arrives as a numeric string formatted by TimeFormatter. A blank value leaves
        // the time view's layout text, and the value must be numeric because Long.parseLong throws
        // NumberFormatException otherwise.
        if (!TextUtil.isBlank(raidDetail.getTimeUsed())) {
            timeView.setText(TimeFormatter.format(Long.parseLong(raidDetail.getTimeUsed()))+"");
        }

        // The share listener is attached only here, after data is bound, because showSharePopup
        // reads character and raidDetail directly.
        shareButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("团队副本分享");
                showSharePopup();
            }
        });

        if (dungeonCharacterList != null && dungeonCharacterList.size() > 0) {
            int charNum =  dungeonCharacterList.size();
            errorView.setVisibility(View.GONE);
            characterListView.setVisibility(View.VISIBLE);
            // The list height is fixed at 72dp per row, so 5 characters give a 360dp list
            // regardless of the screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,ScreenUtil.dpToPx(charNum*72));
            characterListView.setLayoutParams(params);
            DungeonDetailAdapter dungeonDetailAdapter = new DungeonDetailAdapter(dungeonCharacterList, RaidsDetailActivity.this,"");
            characterListView.setAdapter(dungeonDetailAdapter);

        } else {
            characterListView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
        bindCharacter(character);
    }

    /**
     * Fills the header for one character: chart abilities, avatar, name colored by class, the
     * progress bar, appraise labels, rank sentence, formatted output and the rank button. It
     * writes only to views found by initViews and reads raidDetail, so it needs a completed load.
     * A null character leaves every view unchanged.
     */
    @Override
    public void bindCharacter(DungeonCharacter character ) {
        if (character!=null){
            spiderChart.setAdapter(character.getAbilitys());
            if (!TextUtil.isBlank(character.getThumbnail())){
                ImageLoader.getInstance().displayImage(character.getThumbnail(), iconView, avatarOptions);
            }
            userNameView.setText(character.getName());
            userNameView.setTextColor(classResolver.getRaceColor(String.valueOf(character.getRoleClass())));
            // getBarPercent is expected as text with a "%" sign, such as "62.5%", and the part
            // before the sign becomes 62.5. A blank value counts as 0. A non-blank value without
            // "%" makes indexOf return -1, and substring then throws.
            float precent = Float.valueOf(TextUtil.isBlank(character.getBarPercent()) ? "0" : character.getBarPercent().substring(0, character.getBarPercent().indexOf("%")));
            // INVISIBLE rather than GONE keeps the bar's space, so the views around it do not
            // shift when the percentage is zero.
            if (precent == 0) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // Width is the percentage of the screen width minus 160dp. On a 1080px screen
                // where 160dp is 480px, a value of 62.5 gives (int)(62.5*600/100) = 375px. The
                // margins inset the bar by 5dp at the sides and 1.5dp at the top and bottom.
                RelativeLayout.LayoutParams params_pro_level = new RelativeLayout.LayoutParams((int)(precent*(Configs.SCREEN_WIDTH-ScreenUtil.dpToPx(160))/100), RelativeLayout.LayoutParams.FILL_PARENT);
                params_pro_level.setMargins(ScreenUtil.dpToPx(5),ScreenUtil.dpToPx((float)1.5),ScreenUtil.dpToPx(5),ScreenUtil.dpToPx((float)1.5));
                progressBar.setLayoutParams(params_pro_level);
            }
            // Picks the bar color drawable from the class name. A name outside these twelve cases
            // leaves whatever background was set before.
            switch (classResolver.getRoleClassName(String.valueOf(character.getRoleClass()))) {


                case "战士":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_zs);
                    break;

                case "德鲁伊":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_xd);
                    break;
                case "死亡骑士":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_dk);
                    break;

                case "圣骑士":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_qs);
                    break;

                case "萨满祭司":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_sm);
                    break;

                case "恶魔猎手":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_dh);
                    break;

                case "猎人":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_lr);
                    break;

                case "法师":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_fs);
                    break;

                case "潜行者":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_dz);
                    break;

                case "术士":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_ss);
                    break;

                case "牧师":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_ms);
                    break;

                case "武僧":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_ws);
                    break;



            }

            // Clearing first keeps labels from an earlier bindCharacter call from piling up. Then
            // one text view per split element is added, each with a 15dp left margin.
            appraiseLayout.removeAllViews();
            if (!TextUtil.isBlank(character.getAppraise())) {
                String[] labels = character.getAppraise().split("");

                for (String labelText : labels) {
                    MeetingStoneTextView labelView = new MeetingStoneTextView(RaidsDetailActivity.this);
                    labelView.setText(labelText);
                    labelView.setTextColor(Color.parseColor(""));
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(15));
                    labelView.setGravity(Gravity.CENTER);
                    labelView.setBackgroundResource(R.drawable.bg_raid_me_appraise);
                    LinearLayout.LayoutParams params_labelView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params_labelView.setMargins(ScreenUtil.dpToPx(15), 0, 0, 0);
                    appraiseLayout.addView(labelView, params_labelView);
                }
            }



            // The rank sentence is built from the zone, the rank value and the class name. The
            // role type also sets the role icon here, but only when getTop is non-blank.
            if (!TextUtil.isBlank(character.getTop())) {
                StringBuilder tipsBuilder = new StringBuilder();
                tipsBuilder.append(character.getZone());

                switch (character.getRoleType()) {
                    case "damager":
                        roleIcon.setBackgroundResource(R.drawable.icon_general_professional_attack);

                        tipsBuilder.append("");
                        break;
                    case "tank":
                        roleIcon.setBackgroundResource(R.drawable.icon_general_professional_tank);
                        tipsBuilder.append("");
                        break;
                    case "healer":
                        roleIcon.setBackgroundResource(R.drawable.icon_general_professional_healer);
                        tipsBuilder.append("");
                        break;
                }
                tipsBuilder.append(""+character.getTop());

                tipsBuilder.append(classResolver.getRoleClassName(String.valueOf(character.getRoleClass())));
                tipsBuilder.append("!!");
                topText = tipsBuilder.toString();
                // Ranks of 0 or above 10000 leave the description empty, so "1500" is shown and
                // "20000" is not. getTop must be a numeric string because it is parsed as a long.
                if (Long.parseLong(character.getTop())>10000||Long.parseLong(character.getTop())==0){
                    descView.setText("");
                }else{
                    descView.setText(topText);
                }

            } else {
                descView.setText("");
            }
            //dps
            StringBuilder dpsBuilder = new StringBuilder();
            // This second role switch sets the role icon even when getTop is blank and the earlier
            // switch did not run. An unknown role type leaves the icon and the rank button text
            // unchanged.
            switch (character.getRoleType()) {
                case "damager":
                    roleIcon.setBackgroundResource(R.drawable.icon_general_professional_attack);
                    rankButton.setText("");
                    dpsBuilder.append("");
                    break;
                case "tank":
                    roleIcon.setBackgroundResource(R.drawable.icon_general_professional_tank);
                    rankButton.setText("");
                    dpsBuilder.append("");
                    break;
                case "healer":
                    roleIcon.setBackgroundResource(R.drawable.icon_general_professional_healer);
                    rankButton.setText("");
                    dpsBuilder.append("");
                    break;
            }
            // Output is shown in units of 10000, with precision chosen by its low digits. A zero
            // tens digit gives one decimal (123405 becomes 12.3). A zero hundreds-and-thousands
            // pair gives a truncated whole number (120050 becomes 12). Anything else gives two
            // decimals (123456 becomes 12.35). A blank value shows 0.
            long temp_dps = TextUtil.isBlank(character.getOut()) ? 0 : Long.parseLong(character.getOut());
            if (temp_dps == 0) {
                dpsBuilder.append("0");
            } else {
                if ((temp_dps / 10) % 10 == 0) {
                    String cruData = new DecimalFormat("0.0").format(temp_dps * 1.0 / 10000) + "";
                    dpsBuilder.append(cruData);
                } else if ((temp_dps / 100) % 100 == 0) {
                    String cruData = temp_dps / 10000 + "";
                    dpsBuilder.append(cruData);
                } else {
                    String cruData = new DecimalFormat("0.00").format(temp_dps * 1.0 / 10000) + "";
                    dpsBuilder.append(cruData);
                }
                // The getOutPercent text is appended in parentheses only after a non-zero value. A
                // zero output shows the bare 0.
                dpsBuilder.append("("+character.getOutPercent()+")");
            }
            dpsView.setText(dpsBuilder.toString());


            // The rank button appears only for a current-week record whose featured character is
            // the signed-in user's character. Otherwise it is INVISIBLE and keeps its space.
            if(raidDetail.getCurWeek() == 1){
                if (character.getPlayerId().equals(CurrentSession.userInfo.character.getPlayerId())){
                    rankButton.setVisibility(View.VISIBLE);
                }else {
                    rankButton.setVisibility(View.INVISIBLE);
                }

            }else{

                rankButton.setVisibility(View.INVISIBLE);
            }




            // The listener is set even while the button is hidden. It passes this record's map,
            // difficulty, zone and boss to TeamDamageActivity, with the button's current text as
            // the title and type 0.
            rankButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("");
                    Intent intent = new Intent(RaidsDetailActivity.this, TeamDamageActivity.class);
                    intent.putExtra("title",""+rankButton.getText().toString());
                    intent.putExtra("mapId",raidDetail.getMapId());
                    intent.putExtra("mapname",raidName);
                    intent.putExtra("diff",raidDetail.getDifficulty());
                    intent.putExtra("type",0);
                    intent.putExtra("zname",character.getZoneName());
                    intent.putExtra("zone",character.getZone());
                    intent.putExtra("bossname",raidDetail.getBossName());
                    intent.putExtra("bossId",raidDetail.getBossId());
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Inflates a new share layout on every call and shows it in the reused popup just below the
     * status bar. It then fills the layout with the featured character's data and wires one
     * listener per share target. Because it reads character and raidDetail without checks, it is
     * reachable only through the share button set in bindRaidData.
     */
    private void showSharePopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.raids_share, null);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        if(sharePopup==null){
            // The popup spans the screen height minus the status bar and is shown at that same
            // vertical offset, so it covers everything below the status bar. Clipping is disabled
            // so it may be positioned at that offset without being pushed back inside the screen
            // bounds.
            sharePopup = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, Configs.SCREEN_HEIGHT-getStatusBarHeight(getApplicationContext()));
        }
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setAnimationStyle(R.style.popwin_anim_style);
        // A PopupWindow on older platform versions dismisses on outside touches or back only when
        // it has a background, so an empty BitmapDrawable is set.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setContentView(linearLayout);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.setClippingEnabled(false);
        // contentLayout serves only as the anchor that supplies the window token; the position
        // comes from the gravity and offsets.
        sharePopup.showAtLocation(contentLayout, Gravity.TOP, 0, getStatusBarHeight(getApplicationContext()));

        // shareContent is reset to the new layout's scroll view each time. This is the view that
        // buildShareData and the shareContact handler later capture.
        shareContent = (ScrollView)linearLayout.findViewById(R.id.share_content);
        RelativeLayout rl_bg = (RelativeLayout) linearLayout.findViewById(R.id.rl_bg);
        if (raidName.equals("")){
            rl_bg.setBackgroundResource(R.drawable.bg_raid_boss_rswz);
        }else{

            rl_bg.setBackgroundResource(R.drawable.bg_raid_boss);
        }
        ImageView shareClose = (ImageView) linearLayout.findViewById(R.id.share_close);
        shareClose.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        MeetingStoneTextView sCTile = (MeetingStoneTextView) linearLayout.findViewById(R.id.raids_share_tile);
        ImageView sCHeroIcon = (ImageView) linearLayout.findViewById(R.id.raids_share_hero_icon);
        MeetingStoneTextView sCKill = (MeetingStoneTextView) linearLayout.findViewById(R.id.raids_share_kill);
        ImageView sCBossIcon = (ImageView) linearLayout.findViewById(R.id.raids_share_boss_icon);
        RelativeLayout raidDps = (RelativeLayout) linearLayout.findViewById(R.id.raid_dps);
        ImageView sCRoleIcon = (ImageView) linearLayout.findViewById(R.id.raids_share_role_icon);
        ImageView sCAppraise = (ImageView) linearLayout.findViewById(R.id.raids_share_appraise);
        ImageView sCAppraise_two = (ImageView) linearLayout.findViewById(R.id.raids_share_appraise_two);
        CircleImageView userIcon = (CircleImageView) linearLayout.findViewById(R.id.dungeon_detail_icon);
        ImageView role = (ImageView) linearLayout.findViewById(R.id.dungeon_detail_role);
        MeetingStoneTextView userName = (MeetingStoneTextView) linearLayout.findViewById(R.id.user_name);
        MeetingStoneTextView userRelam = (MeetingStoneTextView) linearLayout.findViewById(R.id.user_relam);
        MeetingStoneTextView sCDps = (MeetingStoneTextView) linearLayout.findViewById(R.id.dps);
        MeetingStoneTextView sCTime = (MeetingStoneTextView) linearLayout.findViewById(R.id.time);

        // The appraise string is split, and each element's position chooses the target image:
        // index 0 goes to the first label, and every later index overwrites the second. Elements
        // that match no case set nothing.
        String appraise_item = character.getAppraise();
        if(!TextUtil.isBlank(appraise_item)) {
            String[] appraise_array = appraise_item.split("");

            for (int i = 0; i < appraise_array.length; i++) {
                switch (appraise_array[i]) {
                    case "濒临猝死":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_dd1);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_dd1);
                        }
                        break;
                    case "人型沙包":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_dd2);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_dd2);
                        }
                        break;
                    case "伤害绝缘":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_dd3);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_dd3);
                        }
                        break;
                    case "珍爱生命":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_dead1);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_dead1);
                        }
                        break;
                    case "人有失足":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_dead2);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_dead2);
                        }
                        break;
                    case "地板之王":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_dead33);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_dead33);
                        }
                        break;
                    case "伤害爆表":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_dps1);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_dps1);
                        }
                        break;
                    case "表现平庸":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_dps2);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_dps2);
                        }
                        break;
                    case "脸滚键盘":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_dps3);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_dps3);
                        }
                        break;
                    case "有容乃大":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_hps1);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_hps1);
                        }
                        break;
                    case "救死扶伤":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_hps2);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_hps2);
                        }
                        break;
                    case "尕尕尕尕":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_hps3);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_hps3);
                        }
                        break;
                    case "团队毒瘤":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_vip1);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_vip1);
                        }
                        break;
                    case "躺尸老板":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_vip2);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_vip2);
                        }
                        break;
                    case "团队精英":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_vip3);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_vip3);
                        }
                        break;
                    case "我是MT":
                        if (i == 0) {
                            sCAppraise.setBackgroundResource(R.drawable.laber_raid_share_vip4);
                        } else {
                            sCAppraise_two.setBackgroundResource(R.drawable.laber_raid_share_vip4);
                        }
                        break;
                }
            }
        }
        // Both figures below are built only when getOut is non-blank. dps is out multiplied by the
        // raid's time used; stringBuilder1 is out alone. Both use bindCharacter's rules plus a
        // first check that divides by 100000000 for values at least that large: out = 123456789
        // gives 1.23, and out = 5000 gives 0.5.
        if(!TextUtil.isBlank(character.getOut())){
            Long out = Long.parseLong(character.getOut());
            StringBuilder stringBuilder = new StringBuilder();
            // A blank timeUsed makes the product 0, so dps shows 0 while the per-value figure is
            // still formatted. For out = 20000 and timeUsed 300, the product is 6000000; its tens
            // digit is zero, so it becomes 600.0.
            Long temp_out = (TextUtil.isBlank(raidDetail.getTimeUsed()) ? 0 : Long.parseLong(raidDetail.getTimeUsed()))*out;
            if(temp_out == 0){
                stringBuilder.append("0");
            }else if (temp_out/10000/10000 >= 1) {
                DecimalFormat df_ten = new DecimalFormat("0.00");
                stringBuilder.append(df_ten.format(temp_out * 1.0 / 100000000) + "");
            }else if ((temp_out/10)%10 == 0){
                DecimalFormat df = new DecimalFormat("0.0");
                stringBuilder.append(df.format(temp_out*1.0/10000) +"");
            }else if ((temp_out/100)%100==0 ){
                Long temp1 = temp_out/10000;
                stringBuilder.append(temp1+"");
            }else {
                DecimalFormat df_dps = new DecimalFormat("0.00");
                stringBuilder.append(df_dps.format(temp_out*1.0/10000) + "");
            }

            String dps = stringBuilder.toString();
            StringBuilder stringBuilder1 = new StringBuilder();
            if(out == 0){
                stringBuilder1.append("0");
            }else if (out/10000/10000 >= 1) {
                DecimalFormat df_ten = new DecimalFormat("0.00");
                stringBuilder1.append(df_ten.format(out * 1.0 / 100000000) + "");
            }else if ((out/10)%10 == 0){
                DecimalFormat df = new DecimalFormat("0.0");
                stringBuilder1.append(df.format(out*1.0/10000) +"");
            }else if ((out/100)%100==0 ){
                Long temp1 = out/10000;
                stringBuilder1.append(temp1+"");
            }else {
                DecimalFormat df_dps = new DecimalFormat("0.00");
                stringBuilder1.append(df_dps.format(out*1.0/10000) + "");
            }
            // Only the tank, damager and healer role types set this text; any other type leaves
            // the dps view as inflated.
            switch (character.getRoleType()){
                case "tank":
                case "damager":
                    sCDps.setText(""+dps+""+stringBuilder1.toString()+"");

                    break;
                case "healer":
                    sCDps.setText(""+dps+""+stringBuilder1.toString()+"");
                    break;
            }

            char[] chars =stringBuilder1.toString().toCharArray();

            // The glyph row is a new centered LinearLayout filling raidDps. The overlay images in
            // the loop are added to raidDps directly, on top of this row.
            LinearLayout linearLayout_dps = new LinearLayout(RaidsDetailActivity.this);
            linearLayout_dps.setGravity(Gravity.CENTER);
            raidDps.addView(linearLayout_dps, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            int wan_count =0;
            // one digit image per character, overlapping the previous one
            for(int a = 0;a<stringBuilder1.toString().length();a++){

                ImageView dpsStr = new ImageView(RaidsDetailActivity.this);
                // Each glyph is 45x54dp, and the -20dp margin means each one after the first
                // advances 25dp, so "12.35" spans 45 + 4*25 = 145dp.
                LinearLayout.LayoutParams params_par = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(45), ScreenUtil.dpToPx(54));
                if(a>=1){
                    params_par.setMargins(ScreenUtil.dpToPx(-20),0,0,0);
                }
                linearLayout_dps.addView(dpsStr, params_par);
                switch (String.valueOf(chars[a])) {

                    case "0":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_0);
                        break;
                    case "1":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_1);

                        break;
                    case "2":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_2);
                        break;
                    case "3":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_3);
                        break;
                    case "4":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_4);
                        break;
                    case "5":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_5);
                        break;
                    case "6":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_6);
                        break;
                    case "7":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_7);
                        break;
                    case "8":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_8);
                        break;
                    case "9":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_9);
                        break;
                    case ".":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_point);
                        // Remembers the index of the decimal point; the overlay images added in a
                        // later case use it to compute their left offsets.
                        wan_count = a;
                        break;
                    case "万":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_wan);
                        break;
                    case "亿":
                        dpsStr.setBackgroundResource(R.drawable.number_share_general_font_billions);
                        ImageView imageView1 =new ImageView(this);
                        imageView1.setBackgroundResource(R.drawable.number_share_general_light_2);
                        RelativeLayout.LayoutParams params_pou = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params_pou.setMargins(ScreenUtil.dpToPx(-21)+ScreenUtil.dpToPx(45)*wan_count,0,0,0);
                        raidDps.addView(imageView1,params_pou);
                        ImageView imageView2 =new ImageView(this);
                        imageView2.setBackgroundResource(R.drawable.number_share_general_light_1);
                        RelativeLayout.LayoutParams params_pou1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params_pou1.setMargins(ScreenUtil.dpToPx(45)*wan_count+ScreenUtil.dpToPx(-20)*(wan_count+1),0,0,0);
                        raidDps.addView(imageView2,params_pou1);
                        break;
                }
            }
        }

        sCTile.setText(raidName);
        sCKill.setText(killInfo);
        // Difficulty 14 hides the hero icon, and 15 or 16 show it. Any other value leaves the
        // visibility from the layout.
        switch(raidDetail.getDifficulty()){
            case 14:
                sCHeroIcon.setVisibility(View.INVISIBLE);
                break;
            case 15:
                sCHeroIcon.setVisibility(View.VISIBLE);
                break;
            case 16:
                sCHeroIcon.setVisibility(View.VISIBLE);
                break;


        }
        // The boss share image is loaded only when the record has a boss name, using the
        // application's plain image options rather than the avatar options.
        if (!TextUtil.isBlank(raidDetail.getBossName())){

            ImageLoader.getInstance().displayImage(raidDetail.getBossShareImage(), sCBossIcon, BaseApplication.getInstance().plainImageOptions);
        }
        // The card's role icon and class artwork follow the same role-type and class-name mapping
        // as the header, but use card-specific drawables. Unknown values leave the inflated image.
        switch (character.getRoleType()) {
            case "damager":
                role.setBackgroundResource(R.drawable.icon_general_professional_attack);
                break;
            case "tank":
                role.setBackgroundResource(R.drawable.icon_general_professional_tank);
                break;
            case "healer":
                role.setBackgroundResource(R.drawable.icon_general_professional_healer);
                break;
        }
        switch (classResolver.getRoleClassName(String.valueOf(character.getRoleClass()))) {
            case "战士":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_zs);
                break;

            case "德鲁伊":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_xd);
                break;
            case "死亡骑士":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_dk);
                break;

            case "圣骑士":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_qs);
                break;

            case "萨满祭司":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_sm);
                break;

            case "恶魔猎手":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_dh);
                break;

            case "猎人":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_lr);
                break;

            case "法师":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_fs);
                break;

            case "潜行者":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_dz);
                break;

            case "术士":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_ss);
                break;

            case "牧师":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_ms);
                break;

            case "武僧":
                sCRoleIcon.setBackgroundResource(R.drawable.pic_raid_boss_share_ws);
                break;



        }

        // Unlike the header, there is no blank check here; avatarOptions supplies the default
        // round avatar for an empty URI.
        ImageLoader.getInstance().displayImage(character.getThumbnail(), userIcon, avatarOptions);
        userName.setText(character.getName());
        userName.setTextColor(classResolver.getRaceColor(String.valueOf(character.getRoleClass())));
        userRelam.setText(character.getRelam());
        if (!TextUtil.isBlank(raidDetail.getTimeUsed())) {
            sCTime.setText(TimeFormatter.format(Long.parseLong(raidDetail.getTimeUsed()))+"");
        }
        ImageView shareLocal  = (ImageView) linearLayout.findViewById(R.id.sharelocal);
        ImageView shareWechat = (ImageView) linearLayout.findViewById(R.id.sharewechat);
        ImageView shareWechatFriend  = (ImageView) linearLayout.findViewById(R.id.sharewechatfriend);
        ImageView shareNga = (ImageView) linearLayout.findViewById(R.id.sharenga);
        ImageView shareWeibo = (ImageView) linearLayout.findViewById(R.id.shareweibo);
        ImageView shareTieba = (ImageView) linearLayout.findViewById(R.id.sharetieba);
        ImageView shareqq = (ImageView) linearLayout.findViewById(R.id.qq);

        ImageView shareContact = (ImageView) linearLayout.findViewById(R.id.shareContact);
        // Unlike the other targets, this one saves the scroll screenshot right away on tap and
        // converts it to a public path. After one second it opens NgaShareActivity with both
        // paths.
        shareContact.setOnClickListener(new android.view.View.OnClickListener() {



            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                sharePopup.dismiss();
                final String shareImagePath = new ShareHelper().saveScrollShot(getApplicationContext(), shareContent);
                final String tumbImagePath = new ShareHelper().toPublicPath(getApplicationContext(),shareImagePath);
                new Handler().postDelayed(new Runnable(){
                    public void run() {

                        Intent intent = new Intent(RaidsDetailActivity.this, NgaShareActivity.class);
                        intent.putExtra("SHAREIMAGEPATH",shareImagePath);
                        intent.putExtra("SHARETUMBIMAGEPATH",tumbImagePath);
                        RaidsDetailActivity.this.startActivity(intent);


                    }
                }, 1000);


            }
        });
        // Each remaining target dismisses the popup, shows the compressing toast and waits one
        // second on a new Handler bound to the main thread. Only then does buildShareData capture
        // shareContent, after the popup has been dismissed.
        shareLocal.setOnClickListener(new android.view.View.OnClickListener() {



            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        new ImageSaveShare(getActivity(), buildShareData()).share();
                    }
                }, 1000);


            }
        });
        // shareData is kept in the field, and sendTo picks FRIEND here and CIRCLE for the next
        // button; the rest of the content is the same.
        shareWechat.setOnClickListener(new android.view.View.OnClickListener() {



            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.FRIEND;
                        new WeChatShare(getActivity(), shareData).share();
                    }
                }, 1000);


            }
        });
        shareWechatFriend.setOnClickListener(new android.view.View.OnClickListener() {



            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.CIRCLE;
                        new WeChatShare(getActivity(), shareData).share();
                    }
                }, 1000);


            }
        });
        // The NgaShare and TiebaShare buttons first save the image through ImageSaveShare and then
        // share it. Because buildShareData is called twice, the view is captured and blurred
        // twice.
        shareNga.setOnClickListener(new android.view.View.OnClickListener() {



            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable(){
                    public void run() {

                        new ImageSaveShare(getActivity(), buildShareData()).share();
                        new NgaShare(getActivity(), buildShareData()).share();
                    }
                }, 1000);

            }
        });
        shareWeibo.setOnClickListener(new android.view.View.OnClickListener() {



            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable(){
                    public void run() {

                        new WeiboShare(getActivity(), buildShareData()).share();
                    }
                }, 1000);


            }
        });
        shareTieba.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable(){
                    public void run() {

                        new ImageSaveShare(getActivity(), buildShareData()).share();
                        new TiebaShare(getActivity(), buildShareData()).share();
                    }
                }, 1000);

            }

        });

        shareqq.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable(){
                    public void run() {

                        new QqShare(getActivity(),buildShareData()).share();
                    }
                }, 1000);


            }
        });
    }

    /**
     * Captures shareContent into a bitmap. If the capture succeeds, it stores a 100x100 thumbnail,
     * and it always sets a blurred copy (level 15.0) as the main image, plus a fixed target URL
     * and summary. If the blurred image is null, a low-memory toast is posted to the UI thread,
     * and the content is still returned without a main image.
     */
    private ShareContent buildShareData() {
        ShareContent shareData = new ShareContent();
        Bitmap temp = null;
        temp = BitmapBlurUtil.capture(shareContent, true);

        if (temp != null) {
            shareData.thumbBitmap = BitmapHelper.resize(temp, 100, 100);
        }


        shareData.targetUrl = "http://wow.blizzard.cn/wow/appsite/";
        shareData.summary = "";
        shareData.imageBitmap = BitmapBlurUtil.blur(temp, 15.0);

        if (shareData.imageBitmap == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.widget.Toast.makeText(getApplicationContext(), "内存不足，请稍后再试", android.widget.Toast.LENGTH_LONG).show();
                }
            });
        }
        return shareData;
    }

    /**
     * As a field initializer, this handler binds to the Looper of the thread that constructs the
     * activity, the main thread, so every network result is applied there. Code 1 reloads, and 3
     * hides the retry panel and binds the data. Codes 2 and 6 both hide the content, show the
     * retry panel and close the loading dialog; other codes do nothing.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case 1:
                    loadRaidDetail();
                    break;
                case 2:
                    contentLayout.setVisibility(View.INVISIBLE);
                    showTimeOut();
                    progressHelper.dismiss();
                    break;
                case 3:
                    timeOutLayout.setVisibility(View.GONE);
                    progressHelper.dismiss();
                    bindRaidData();
                    break;
                case 6:
                    contentLayout.setVisibility(View.INVISIBLE);
                    showTimeOut();
                    progressHelper.dismiss();
                    break;

            }
        }
    };
    /**
     * Shows the retry panel and sets the restart listener again on each failure, replacing the
     * previous one. A tap reloads only if more than 2000ms have passed since the last accepted
     * tap, so a burst of taps within two seconds starts a single request.
     */
    private void showTimeOut() {
        timeOutLayout.setVisibility(View.VISIBLE);
        MeetingStoneButton restart = (MeetingStoneButton)findViewById(R.id.restart);
        restart.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long curTime = System.currentTimeMillis();
                if (curTime-lastRetryTime>2000){
                    loadRaidDetail();
                    lastRetryTime=curTime;
                }
            }
        });
    }
    /**
     * Looks up the platform's "status_bar_height" dimension by name and returns its pixel size. If
     * the resource is not found it returns 0, and the share popup is then sized to the full screen
     * height and shown at the very top.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Runs the default back handling first, then dismisses the share popup if it is still showing,
     * otherwise calls finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (sharePopup !=null&&sharePopup.isShowing()){
            sharePopup.dismiss();
        }else{
            finish();
        }

    }
}
