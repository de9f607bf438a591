/*
 * Lets the user pick tank, damage and healer duties for the current character and submits them.
 * show builds the dialog, reveals only the check boxes allowed for the character's class, and
 * pre-checks duties saved earlier in SharedPreferences. On apply it saves the new choice locally,
 * then sends it to the server on a background thread. The server outcome reaches the caller on the
 * Handler passed to show: 3 on success, 8 on a server error with its message, 2 on an empty or
 * unparsable reply. One instance holds the application context, the preference store and the
 * current dialog.
 */
package com.netease.meetingstoneapp.helper;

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

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色选择修改
 */
public class RoleSelectDialog {
    private volatile static RoleSelectDialog instance = null;
    private SelectionStore store;
    private Context context;
    private Dialog dialog;
    private Handler callbackHandler;
    private DataResourceManager dataRepo;
    /**
     * Codes written to and read from the preference store, one per duty.
     */
    private final int TANK_ROLE = 1;
    private final int DAMAGER_ROLE = 2;
    private final int HEALER_ROLE = 3;

    private RoleSelectDialog(Context context) {
        this.context = context;
        store = new SelectionStore(this.context);
    }

    /**
     * Double-checked lazy init. Holding the application context keeps the singleton from retaining
     * the first caller's activity.
     */
    public static RoleSelectDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (RoleSelectDialog.class) {
                if (instance == null) {
                    instance = new RoleSelectDialog(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, final int characterId, final Handler callbackHandler) {
        // Replaces the handler from any earlier show, so only the latest caller receives results.
        this.callbackHandler = callbackHandler;
        dialog = new AlertDialog.Builder(activity, R.style.popDialogTheme).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Clears the field only when this same dialog closes, so dismissing an older dialog cannot
        // null a newer one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        // Shown before setContentView so the AlertDialog's own content does not replace the
        // inflated layout.
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.select_class_dialog, null);
        dialog.setContentView(layout);

        MeetingStoneButton apply = (MeetingStoneButton) layout.findViewById(R.id.apply_btn);
        MeetingStoneButton cancel = (MeetingStoneButton) layout.findViewById(R.id.cancel_btn);

        final CheckBox healer = (CheckBox) layout.findViewById(R.id.healer);
        final CheckBox tank = (CheckBox) layout.findViewById(R.id.tank);
        final CheckBox damager = (CheckBox) layout.findViewById(R.id.harm);

        dataRepo = new DataResourceManager();

        // The allowed duties for the class come as a comma-separated list of "damager", "tank" and
        // "healer". Only those boxes are made visible; other entries are ignored.
        String roleClassRole = dataRepo.getRoleClassRoles(CurrentSession.UserSession.getCurrentCharacter().getRoleclass());

        if (!TextUtil.isBlank(roleClassRole)) {
            String[] roles = roleClassRole.split(",");
            for (String role : roles) {
                if (role.equals("damager")) {
                    damager.setVisibility(View.VISIBLE);
                } else if (role.equals("tank")) {
                    tank.setVisibility(View.VISIBLE);
                } else if (role.equals("healer")) {
                    healer.setVisibility(View.VISIBLE);
                }
            }
        }

        // Saved duties are keyed by the current character's id and stored as codes, e.g. "1,3"
        // pre-checks tank and healer. A missing entry gives "" and nothing is checked.
        String roleStr = store.load(CurrentSession.UserSession.getCurrentCharacter().getId());
        if (!TextUtil.isBlank(roleStr)) {
            String[] roles = roleStr.split(",");
            for (String role : roles) {
                switch (Integer.parseInt(role)) {
                    case TANK_ROLE:
                        tank.setChecked(true);
                        break;
                    case DAMAGER_ROLE:
                        damager.setChecked(true);
                        break;
                    case HEALER_ROLE:
                        healer.setChecked(true);
                        break;
                }
            }
        }

        apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At least one duty must be checked; otherwise a toast prompts the user and
                // nothing is saved or sent.
                if (tank.isChecked() || damager.isChecked() || healer.isChecked()) {
                    StringBuilder roles = new StringBuilder("");
                    if (tank.isChecked()) {
                        roles.append(TANK_ROLE).append(",");
                    }
                    if (damager.isChecked()) {
                        roles.append(DAMAGER_ROLE).append(",");
                    }
                    if (healer.isChecked()) {
                        roles.append(HEALER_ROLE).append(",");
                    }
                    String rolesStr = roles.toString();
                    // Drops the trailing comma: tank and healer give "1,3," and then "1,3".
                    rolesStr = rolesStr.substring(0, rolesStr.length() - 1);
                    // The choice is saved locally before the request, so it persists whatever the
                    // server answers.
                    store.save(CurrentSession.UserSession.getCurrentCharacter().getId(), rolesStr);
                    submitRoles(characterId, tank.isChecked(), damager.isChecked(), healer.isChecked());
                } else {
                    ToastUtil.showToast(context, "选择你的职责");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void dismiss() {
        // Copying to a local means an onDismiss that clears the field between the check and the
        // call cannot cause a null dereference.
        Dialog d = dialog;
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    /**
     * 提交角色
     */
    private void submitRoles(final int characterId, final boolean isTank, final boolean isDamager, final boolean isHealer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cid path segment falls back to "0" when blank. The signed query is appended
                // with "&" because the URL already carries "?".
                String getUrl = ServerUrls.wowappBaseUrl + "/api/character/" + (TextUtil.isBlank(CurrentSession.UserSession.getCurrentCid()) ? "0" : CurrentSession.UserSession.getCurrentCid())
                        + "/sej?timestamp=" + DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF"
                        + "&id=" + characterId + "&tank=" + isTank + "&damager=" + isDamager + "&healer=" + isHealer
                        + CryptoUtil.buildSignedQuery(false);
                String result = HttpUtil.get2(getUrl);
                if (!TextUtil.isBlank(result)) {
                    // Closes the dialog as soon as any non-blank reply arrives, whatever its code.
                    dismiss();
                    try {
                        JSONObject obj = new JSONObject(result);
                        int code = obj.optInt("code");
                        if (code == 200) {//成功
                            dismiss();
                            Message msg = callbackHandler.obtainMessage();
                            msg.what = 3;
                            // msg.obj carries the server's "msg" text for the caller to show.
                            msg.obj = obj.optString("msg");
                            callbackHandler.sendMessage(msg);
                        } else {
                            Message msg = callbackHandler.obtainMessage();
                            msg.what = 8;
                            msg.obj = obj.optString("msg");
                            callbackHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures are reported with code 2, the same as an empty reply.
                        callbackHandler.sendEmptyMessage(2);
                    }
                } else {
                    callbackHandler.sendEmptyMessage(2);
                    dismiss();
                }

            }
        }).start();
    }

    /**
     * 已选职责的本地存储
     */
    private class SelectionStore {
        /**
         * SharedPreferences file name and the value returned for missing keys.
         */
        private String prefName = "select";
        private String defaultValue = "";
        private SharedPreferences prefs;
        private SharedPreferences.Editor editor;

        public SelectionStore(Context context) {
            this.prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // One editor is kept and reused; commit writes synchronously before returning.
            this.editor = prefs.edit();
        }

        public void save(String key, String value) {
            editor.putString(key, value);
            editor.commit();
        }

        public String load(String key) {
            return prefs.getString(key, defaultValue);
        }
    }
}
