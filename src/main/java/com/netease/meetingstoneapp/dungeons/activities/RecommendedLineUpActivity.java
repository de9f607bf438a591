/*
 * Shows two lists of team records, a fast set and a limit set, for one dungeon, filtered by the
 * current character's role class and a chosen level. onCreate reads the dungeon id, maximum level
 * and available levels from the launching Intent, builds both adapters over the field lists and
 * wires the views in init. It then posts a what=1 message so the handler starts the first request
 * at the maximum level. requestRecords fetches JSON, refills bestRecords and limitRecords in
 * place, and sends the handler messages that dismiss the loading dialog and show or hide each
 * section. A popup number picker opened from the level row posts a new what=1 request only when
 * the picked level differs from the current one.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dungeons.adapter.BestRecordAdapter;
import com.netease.meetingstoneapp.dungeons.bean.BestRecord;
import com.netease.meetingstoneapp.dungeons.bean.RecordKeys;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.MainThreadCallback;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.picker.NumberPicker;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.ListScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedLineUpActivity extends NeActivity{
    /**
     * Backing list for fastAdapter. It is cleared and refilled in place on each successful
     * response, and the same list object is passed to changeData when the section is shown.
     */
    private List<BestRecord> bestRecords = new ArrayList<>();
    private ListScrollView fastList;
    private ImageView roleIconFast;
    private MeetingStoneTextView limitRoleText;
    private PopupWindow levelPopup;
    private RelativeLayout levelPanel;
    private MeetingStoneTextView levelOkButton;
    private NumberPicker levelPicker;
    private MeetingStoneTextView levelText;
    private RelativeLayout titleLayout;
    /**
     * Currently selected level value, not a picker index. It starts at the Intent's maximum level
     * and is compared with the picker's choice to decide whether to refetch.
     */
    private int level;
    /**
     * Level values from the Intent, indexed by the picker's value. When the extra is absent this
     * is null, and showLevelPicker then leaves the picker unconfigured.
     */
    private int[] levels;
    private MeetingStoneTextView fastRoleText;
    private BestRecordAdapter fastAdapter;
    private LinearLayout fastLayout;
    private LinearLayout levelLayout;
    private LoadingDialog loadingHelper;
    /**
     * Dungeon id inserted into the request path in requestRecords.
     */
    private String dungeonId;
    private LinearLayout limitLayout;
    private ListScrollView limitList;
    private BestRecordAdapter limitAdapter;

    private List<BestRecord> limitRecords = new ArrayList<>();
    private ImageView roleIconLimit;
    private MeetingStoneTextView levelCancelButton;
    private DataResourceManager roleResolver;


    /**
     * Handler message codes for the limit section, next to the literal codes 1, 2, 3 and 8 that
     * the handler also switches on.
     */
    private static final int SHOW_LIMIT_LIST = 17;
    private static final int HIDE_LIMIT_LIST = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommended_lineup_layout);

        Intent intent = getIntent();
        dungeonId = intent.getStringExtra(RecordKeys.activityId);
        // Defaults to 0 when the extra is missing, so the label would show 0 and the first request
        // would ask for level 0.
        int maxLevel = intent.getIntExtra(RecordKeys.maxLevel, 0);
        levels = intent.getIntArrayExtra(RecordKeys.levels);
        this.level = maxLevel;
        // The adapters are created before init because init attaches them to the two list views.
        roleResolver= new DataResourceManager();
        fastAdapter=new BestRecordAdapter(bestRecords,getApplicationContext());
        limitAdapter=new BestRecordAdapter(limitRecords,getApplicationContext());
        init();
        // The first load goes through the handler instead of a direct call, so it runs on a later
        // pass of the message loop after onCreate returns, with all views already found.
        Message msg = handler.obtainMessage();
        msg.what=1;
        msg.arg1=maxLevel;
        handler.sendMessage(msg);
    }

    private void init() {
        loadingHelper=new LoadingDialog();
        /**初始化各种资源*/
        ImageView back= (ImageView) findViewById(R.id.recommend_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendedLineUpActivity.this.finish();
            }
        });
        /** 填充职业*/
        fastRoleText= (MeetingStoneTextView) findViewById(R.id.lineup_fast_clearance_role);
        limitRoleText = (MeetingStoneTextView) findViewById(R.id.lineup_limit_clearance_role);
        roleIconFast= (ImageView) findViewById(R.id.role_icon);
        roleIconLimit= (ImageView) findViewById(R.id.role_icon_fast);
        // Role text and icons are only set when a current character exists; otherwise the layout's
        // defaults stay.
        if (roleResolver!=null&&CurrentSession.userInfo.getCurrentCharacter()!=null) {

            String rolename = roleResolver.getRoleClassName(CurrentSession.userInfo.getCurrentCharacter().getRoleclass());
            fastRoleText.setText(rolename);
            limitRoleText.setText(rolename);
            // Matches the resolved class name against fixed strings and gives both icons the same
            // drawable. A name that matches no case leaves both icons unchanged.
            switch (roleResolver.getRoleClassName(CurrentSession.userInfo.getCurrentCharacter().getRoleclass())){
                case "恶魔猎手":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_dh);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_dh);
                    break;
                case "死亡骑士":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_dk);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_dk);
                    break;
                case "潜行者":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_dz);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_dz);
                    break;
                case "法师":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_fs);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_fs);
                    break;
                case "猎人":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_lr);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_lr);
                    break;
                case "牧师":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_ms);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_ms);
                    break;
                case "圣骑士":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_qs);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_qs);
                    break;
                case "萨满祭司":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_sm);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_sm);
                    break;
                case "术士":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_ss);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_ss);
                    break;
                case "武僧":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_ws);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_ws);
                    break;
                case "德鲁伊":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_xd);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_xd);
                    break;
                case "战士":
                    roleIconFast.setBackgroundResource(R.drawable.icon_stone_team_zs);
                    roleIconLimit.setBackgroundResource(R.drawable.icon_stone_team_zs);
                    break;

            }
        }

        /** 填充记录列表*/
        fastList = (ListScrollView) findViewById(R.id.lineup_fast_clearance_list);
        limitList = (ListScrollView) findViewById(R.id.lineup_limit_clearance_list);
        fastList.setAdapter(fastAdapter);
        limitList.setAdapter(limitAdapter);
        fastLayout = (LinearLayout) findViewById(R.id.lineup_fast_clearance);
        limitLayout= (LinearLayout) findViewById(R.id.lineup_limit_clearance);
        /**初始化层数选择设置字面*/
        levelLayout= (LinearLayout) findViewById(R.id.recommend_level_layout);
        levelText= (MeetingStoneTextView) findViewById(R.id.recommend_level_num);
        // The label shows the level value followed by a unit suffix, the same format the picker
        // entries use.
        levelText.setText(level + "层");
        titleLayout= (RelativeLayout) findViewById(R.id.recommend_title_layout);
        levelPanel= (RelativeLayout) findViewById(R.id.reccomde_level);
        // Opening the picker shows the panel and hides the title with INVISIBLE, so the title
        // keeps its space, before the popup is built and shown.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelPanel.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.INVISIBLE);
                showLevelPicker();
            }
        });
        levelOkButton= (MeetingStoneTextView) findViewById(R.id.recommend_level_ok);
        levelOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelPanel.setVisibility(View.INVISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                levelPopup.dismiss();
                // The picker value is an index into levels. For example, with levels {2,5,10} and
                // picker value 1, levelnum is 5. If level was 10, it becomes 5, the label updates
                // and a request for 5 is posted. If level was already 5, nothing is fetched.
                Message msg = handler.obtainMessage();
                int levelposition = levelPicker.getValue();
                int levelnum = levels[levelposition];
                if (levelnum!=level){
                    level=levelnum;
                    levelText.setText(levelnum + "层");
                    msg.what=1;
                    msg.arg1=levelnum;
                    handler.sendMessage(msg);
                }

            }
        });
        levelCancelButton= (MeetingStoneTextView) findViewById(R.id.recommend_level_cancle);
        levelCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the title and closes the popup without touching level or the
                // picker result.
                levelPanel.setVisibility(View.INVISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                dismissLevelPicker();
            }
        });
    }


    /**
     * 请求挑战数据
     * */
     private void requestRecords(int level) {
         // Without a current character the method returns before showing the loading dialog, so
         // both lists keep their previous content.
         if (CurrentSession.userInfo.getCurrentCharacter()==null) {
             return;
         }
         loadingHelper.show(this);
        // Builds base + /mythicdungeon/{dungeonId}/adteams?roleclass=…&level=…. The signed query
        // from CryptoUtil is appended after the level with no separator added here.
        StringBuilder sb = new StringBuilder(ServerUrls.characterInfoUrl);
        sb.append("/mythicdungeon/").append(dungeonId).append("/adteams?");
        sb.append("roleclass=").append(CurrentSession.userInfo.getCurrentCharacter().getRoleclass());
        sb.append("&level=");
        sb.append(level);
        sb.append(CryptoUtil.buildSignedQuery(false));
        NeHttp.getInstance().getRequest(sb.toString(), new MainThreadCallback(new NeCallback() {
            @Override
            public void onResponse(Response response) {
                // A non-200 code or blank body sends 8, which dismisses the dialog and hides both
                // sections. The lists keep their old content in that case.
                if (response.getCode()==200&&!TextUtil.isBlank(response.getReslut())){
                    // Both lists are emptied before parsing. A JSONException part way through
                    // therefore leaves only the records parsed before it.
                    bestRecords.clear();
                    limitRecords.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(response.getReslut());
                        // optJSONArray gives null for a missing or non-array key, so an absent key
                        // simply leaves that list empty.
                        JSONArray jsonArray = jsonObject.optJSONArray("bestRecords");
                        if (jsonArray!=null&&jsonArray.length()>0){
                            int recordSize = jsonArray.length();
                            for (int i=0;i<recordSize;i++){
                                // optJSONObject returns null for an element that is not an object,
                                // and that value is passed to BestRecord as is.
                                BestRecord record = new BestRecord(jsonArray.optJSONObject(i));
                                bestRecords.add(record);
                            }
                        }
                        JSONArray jsonArrayLimit = jsonObject.optJSONArray("limitRecords");
                        if (jsonArrayLimit!=null&&jsonArrayLimit.length()>0){
                            int lengthLimit = jsonArrayLimit.length();
                            for (int j=0;j<lengthLimit;j++){
                                BestRecord recordNew = new BestRecord(jsonArrayLimit.optJSONObject(j));
                                limitRecords.add(recordNew);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Messages are handled in the order sent. If the fast list is empty and the
                    // limit list is not, 8 first hides both sections, then 17 shows the limit
                    // section again, ending with fast hidden and limit shown. The loading dialog
                    // is dismissed by either 3 or 8.
                    if (bestRecords!=null&&bestRecords.size()>0){
                        handler.sendEmptyMessage(3);
                    }else{
                        handler.sendEmptyMessage(8);
                    }
                    if (limitRecords!=null&&limitRecords.size()>0){
                        handler.sendEmptyMessage(SHOW_LIMIT_LIST);
                    }else{
                        handler.sendEmptyMessage(HIDE_LIMIT_LIST);
                    }
                    // Logs the raw response body under the "sys" tag.
                    Log.d("sys",response.getReslut());
                }else{
                    handler.sendEmptyMessage(8);
                }
            }
        }));
    }
    /**
     * Makes the fast section visible and hands the refilled list to its adapter.
     */
    private void showFastRecords() {
        fastLayout.setVisibility(View.VISIBLE);
        fastAdapter.changeData(bestRecords);
    }
    private void showLimitRecords() {
        limitLayout.setVisibility(View.VISIBLE);
        limitAdapter.changeData(limitRecords);
    }
    /**
     * Shows the popup below the level row, raised by 6dp, then looks up the picker inside the
     * popup's own inflated layout and loads it with the level entries.
     */
    private void showLevelPicker() {
        RelativeLayout levellayout =null;
        // levellayout is always null here, so a new popup is built on every call
        if (levelPopup==null||levellayout==null){
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            levellayout = (RelativeLayout) inflater.inflate(R.layout.select_level, null);
            levelPopup= new PopupWindow(levellayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        levelPopup.showAsDropDown(levelLayout, 0, - ScreenUtil.dpToPx(6.0F));
        levelPicker = (NumberPicker) levellayout.findViewById(R.id.select_picker);
        if(levels!=null&&levels.length>0){
            int count = levels.length;
            String[] displayLevels = new String[count];
            // Stays 0 when the current level is not in levels, so the first entry is preselected.
            // With levels {2,5,10} and level 5, index 1 is selected.
            int indexlevel = 0;
            for (int i=0;i<count;i++){
                displayLevels[i]=levels[i]+"层";
                if (levels[i]==level){
                    indexlevel=i;
                }

            }
            levelPicker.setDisplayedValues(displayLevels);
            levelPicker.setMinValue(0);
            // The picker's range covers exactly the entry indices, 0 through count-1, which the OK
            // handler uses to index levels.
            levelPicker.setMaxValue(displayLevels.length-1);
            levelPicker.setValue(indexlevel);
        }
    }
    /**
     * Dismisses only an existing popup that is currently showing; it is safe to call when no popup
     * has been built.
     */
    private void dismissLevelPicker() {
        if (levelPopup != null && levelPopup.isShowing()) {
            levelPopup.dismiss();
        }
    }
    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * looper of the constructing thread. Codes: 1 requests records for arg1; 2 only dismisses the
     * dialog; 3 dismisses it and shows the fast list; 8 dismisses it and hides both sections; 17
     * and 18 show or hide the limit section.
     */
    Handler handler= new Handler(){
   @Override
  public void handleMessage(Message msg) {
      switch (msg.what){
          case 1:
              requestRecords(msg.arg1);
              break;
          case 2:
              loadingHelper.dismiss();
              break;
          case 3:
              loadingHelper.dismiss();
              showFastRecords();
              break;
          case SHOW_LIMIT_LIST:
              showLimitRecords();
              break;
          case 8:
              loadingHelper.dismiss();
              fastLayout.setVisibility(View.GONE);
              limitLayout.setVisibility(View.GONE);
              break;
          case HIDE_LIMIT_LIST:
              limitLayout.setVisibility(View.GONE);
              break;
      }
      }
};

    /**
     * Back first closes an open picker and restores the title, the same steps as cancel. Only with
     * no popup showing does back finish the activity. Every back press returns false, and all
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (levelPopup!=null&&levelPopup.isShowing()){
                levelPanel.setVisibility(View.INVISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                dismissLevelPicker();
            }else {
                finish();
            }
        }else{
            b=super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
