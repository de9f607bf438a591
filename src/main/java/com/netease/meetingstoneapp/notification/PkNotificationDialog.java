/*
 * Full-screen dialog that lists PK results in a ListView, with an OK button that closes it.
 * onCreate sets the content view and sizes the window to Configs.SCREEN_WIDTH by SCREEN_HEIGHT
 * before setupList looks up the views. Tapping a row builds a Contact from that entry's opponent
 * and opens its profile through UserInfoNavigator.
 */
package com.netease.meetingstoneapp.notification;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;

import java.util.List;

import ne.sh.utils.commom.misc.ScreenUtil;

public class PkNotificationDialog extends Dialog implements View.OnClickListener {
    /**
     * Held as given; setupList reads its size once, and each tap reads an entry by position.
     */
    private List<PkSysBean> pkList;

    public PkNotificationDialog(Context context, List<PkSysBean> pkList) {
        super(context, R.style.popDialogTheme_back);
        this.pkList = pkList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_notifaction);

        Window window = getWindow();

        // Clearing the decor padding lets the content reach the edges of the window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Configs.SCREEN_WIDTH;
        lp.height = Configs.SCREEN_HEIGHT;
        window.setAttributes(lp);
        // Must come after setContentView, because findViewById finds only views in the content set
        // there.
        setupList();
    }

    private void setupList() {
        Button okBtn = (Button) findViewById(R.id.pk_nt_ok);
        okBtn.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.pk_nt_list);
        okBtn.setOnClickListener(this);

        PkSysAdapter adapter = new PkSysAdapter(pkList, getContext());
        // The list gets 125dp per entry, capped at three entries: 2 entries give 250dp, and 5
        // entries give 375dp. An empty list gets height 0.
        if (pkList.size() < 3) {
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pkList.size() * (ScreenUtil.dpToPx(125))));
        } else {
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * (ScreenUtil.dpToPx(125))));
        }

        listView.setAdapter(adapter);

        //监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                Contact contact = new Contact();
                UserCharacterBean u = pkList.get(position).getOpponent();
                contact.setAccid(u.getAccid());
                contact.setGender(u.getGender());
                contact.setID(u.getId());
                contact.setLevel(u.getLevel());
                contact.setName(u.getName());
                contact.setPlayerId(u.getPlayerId());
                contact.setRace(u.getRace());
                contact.setRealm(u.getRealm());
                contact.setRoleClass(u.getRoleclass());
                contact.setThumbnail(u.getThumbnail());
                contact.setUid(u.getUid());

                UserInfoNavigator.getInstance(getContext()).openUserInfo(contact, false, false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the OK button is registered with this listener, so any call here closes the dialog.
        dismiss();
    }
}
