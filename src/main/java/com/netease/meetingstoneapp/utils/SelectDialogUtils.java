/*
 * Lets the player pick the roles (tank, damage, healer) for the current character and sends that
 * choice for an activity id to the server. show() builds the dialog: the role string from
 * DataHelper decides which checkboxes are visible, and the last choice, kept in SharedPreferences
 * under the character id as comma-separated codes, decides which start checked. Apply saves the
 * new codes and hands off to applyActivities, which makes an HTTP request on a worker thread and
 * reports to the caller's Handler with message what 3 (code 200), 8 (any other code) or 2 (empty
 * or unparsable reply). mDialog and mHandler are shared by these steps and reset when the dialog
 * is dismissed.
 */
package com.netease.meetingstoneapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.ssapp.resource.AppConstants;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Select Dialog
 *
 */
public class SelectDialogUtils {
    private static volatile SelectDialogUtils sDialogUtils;

    /**
     * Codes written to preferences and read back in the switch in show(); the stored string is
     * built from these values, so they must stay stable.
     */
    private final int SELECT_TANK = 0x1;
    private final int SELECT_DAMAGE = 0x2;
    private final int SELECT_HEALER = 0x3;

    private Context mContext;
    private Dialog mDialog;
    private DataHelper mDataHelper;
    private Handler mHandler;
    private SelectSharedPreferences mSharedPreferences;

    /**
     * 获取SelectDialogUtils单例实例
     *
     * @param context
     * @return
     */
    public static SelectDialogUtils getInstance(Context context) {
        if (sDialogUtils == null) {
            synchronized (SelectDialogUtils.class) {
                if (sDialogUtils == null) {
                    sDialogUtils = new SelectDialogUtils(context.getApplicationContext());
                }
            }
        }
        return sDialogUtils;
    }

    /**
     * getInstance passes the application context, so the singleton keeps no reference to the
     * activity that first asked for it.
     */
    private SelectDialogUtils(Context context) {
        this.mContext = context;
        mSharedPreferences = new SelectSharedPreferences(mContext);
    }

    /**
     * 弹框提示
     */
    public void show(Activity activity, final int id, Handler handler) {
        // Each call replaces the handler; the last shown dialog's handler is the one
        // applyActivities captures.
        this.mHandler = handler;
        mDialog = new AlertDialog.Builder(activity, R.style.popDialogTheme).create();
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The identity check stops the dismissal of an older dialog from clearing the
                // fields of a newer one shown since.
                if (mDialog == dialogInterface) {
                    mDialog = null;
                    mHandler = null;
                }
            }
        });
        // Shown before setContentView so the custom layout replaces the AlertDialog's own content.
        mDialog.show();

        LinearLayout layout_dialog = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.select_class_dialog, null);
        mDialog.setContentView(layout_dialog);
        MeetingStoneButton btApply = (MeetingStoneButton) layout_dialog.findViewById(R.id.apply_btn);
        MeetingStoneButton btCancle = (MeetingStoneButton) layout_dialog.findViewById(R.id.cancel_btn);
        final CheckBox chHealer = (CheckBox) layout_dialog.findViewById(R.id.healer);
        final CheckBox chTank = (CheckBox) layout_dialog.findViewById(R.id.tank);
        final CheckBox chDamager = (CheckBox) layout_dialog.findViewById(R.id.harm);
        mDataHelper = new DataHelper();
        /**
         * 获取角色职业信息
         */
        String roleclass = mDataHelper.getRoles(MeetingStoneConstants.userInfo.getCurrentCharacter().getRoleclass());
        // The role string is comma-separated; only the exact tokens "damager", "tank" and "healer"
        // make a box visible, and boxes not listed keep the visibility the layout gives them.
        if (!TextUtil.isEmpty(roleclass)) {
            String[] arrrole = roleclass.split(",");
            int size = arrrole.length;
            for (int i = 0; i < size; i++) {
                if (arrrole[i].equals("damager")) {
                    chDamager.setVisibility(View.VISIBLE);
                } else if (arrrole[i].equals("tank")) {
                    chTank.setVisibility(View.VISIBLE);
                } else if (arrrole[i].equals("healer")) {
                    chHealer.setVisibility(View.VISIBLE);
                }
            }
        }

        // An empty string means no earlier choice; a stored value such as "1,3" checks tank and
        // healer, and a token that is not an integer makes parseInt throw.
        String defalut = mSharedPreferences.getValues(MeetingStoneConstants.userInfo.getCurrentCharacter().getId());
        if (!TextUtil.isEmpty(defalut)) {
            String[] arrrole = defalut.split(",");
            int size = arrrole.length;
            for (int i = 0; i < size; i++) {
                int index = Integer.parseInt(arrrole[i]);
                switch (index) {
                    case SELECT_TANK:
                        chTank.setChecked(true);
                        break;
                    case SELECT_DAMAGE:
                        chDamager.setChecked(true);
                        break;
                    case SELECT_HEALER:
                        chHealer.setChecked(true);
                        break;
                }
            }
        }
        // 申请
        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, only a toast is shown and the dialog stays open.
                if (!chTank.isChecked() && !chDamager.isChecked() && !chHealer.isChecked()){
                    ToastUtil.showText(SelectDialogUtils.this.mContext, "选择你的职责");
                }else {
                    // Each checked role adds its code and a comma, e.g. tank and healer give
                    // "1,3,".
                    StringBuilder builder = new StringBuilder("");
                    if (chTank.isChecked()){
                        builder.append(SELECT_TANK);
                        builder.append(",");
                    }

                    if (chDamager.isChecked()){
                        builder.append(SELECT_DAMAGE);
                        builder.append(",");
                    }

                    if (chHealer.isChecked()){
                        builder.append(SELECT_HEALER);
                        builder.append(",");
                    }
                    String rlt = builder.toString();
                    // Drops the trailing comma, turning "1,3," into "1,3"; at least one box is
                    // checked here, so the string has at least two characters.
                    String result = rlt.substring(0, rlt.length() - 1);
                    // The choice is saved before the request, so it is restored next time even if
                    // the request fails.
                    mSharedPreferences.putValues(MeetingStoneConstants.userInfo.getCurrentCharacter().getId(), result);
                    applyActivities(id, chTank.isChecked(), chDamager.isChecked(), chHealer.isChecked());
                }
            }
        });

        // Cancel
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSelectDialog();
            }
        });
    }

    public void dismissSelectDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 申请
     *
     * @param id
     */
    private void applyActivities(final int id, final boolean isTank, final boolean isDamager, final boolean isHealer) {
        // Taken now because onDismiss sets mHandler to null; the worker thread keeps sending to
        // the handler that was current when Apply was pressed.
        final Handler handler = mHandler;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The character path segment falls back to "0" when currentCid is empty; the query
                // carries a timestamp, the activity id, the three role flags as "true"/"false",
                // and the session id.
                final String url = AppConstants.projectBaseUrl + "/api/character/"+ (TextUtil.isEmpty(MeetingStoneConstants.userInfo.currentCid) ? "0" : MeetingStoneConstants.userInfo.currentCid)
                        + "/sej?" + "timestamp=" + Util_GetSysTime.getSysTimeLong() + "&nonce=kAmdeqDlkjQsikdfiQF&"
                        + "id=" + id + "&tank=" + isTank + "&damager=" + isDamager + "&healer=" + isHealer
                        + "&sessionid=" + MeetingStoneConstants.userInfo.getSessionid();
                // Runs on this worker thread so the network call stays off the main thread.
                String rlt = HttpUtil.get2(url);
                // An empty reply is handled like a failure: message 2 is sent and the dialog is
                // closed.
                if (!TextUtil.isEmpty(rlt)) {
                    SelectDialogUtils.this.dismissSelectDialog();
                    try {
                        JSONObject object = new JSONObject(rlt);
                        // Code 200 sends what 3 and any other code sends what 8; both carry the
                        // server's "msg" text as obj.
                        if (object.optInt("code") == 200) {
                            SelectDialogUtils.this.dismissSelectDialog();
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            message.obj = object.optString("msg");
                            handler.sendMessage(message);
                        }else {
                            Message message = handler.obtainMessage();
                            message.what = 8;
                            message.obj = object.optString("msg");
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                    SelectDialogUtils.this.dismissSelectDialog();
                }
            }
        }).start();
    }

    /**
     * 保存用户角色职能文件
     */
    private class SelectSharedPreferences {
        /**
         * Preferences file "select", private to the app, with one entry per character id.
         */
        private String mName = "select";
        private String mDefalut = "";
        private SharedPreferences mPreferences;
        private SharedPreferences.Editor mEditor;

        /**
         * One editor is created here and reused for every later write.
         */
        public SelectSharedPreferences(Context context) {
            mPreferences = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
        }

        public void putValues(String key, String value) {
            mEditor.putString(key, value);
            // commit() writes synchronously on the calling thread; its success flag is not
            // checked.
            mEditor.commit();
        }

        public String getValues(String key) {
            // A missing key returns the empty string, which show() treats as no saved choice.
            return mPreferences.getString(key, mDefalut);
        }
    }
}
