/*
 * Shows score-comparison records in a full-screen dialog. onCreate sets the layout and window
 * size, then initView binds a PkNotifactionAdapter over the same list, caps the list's height and
 * wires clicks. Tapping a row opens that record's opponent profile, and the OK button closes the
 * dialog through this class's onClick.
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
import com.netease.meetingstoneapp.userinfo.utils.LoadUserInfo;

import java.util.List;

import ne.sh.utils.commom.util.ViewUtil;

public class PkDialog extends Dialog implements View.OnClickListener {

    /**
     * Shared with the adapter; the item click reads records by position from it, so its order must
     * match what the adapter shows.
     */
    private List<PkSysBean> mList;

    public PkDialog(Context context, List<PkSysBean> list) {
        // The list is stored as given and must not be null, because initView reads its size.
        super(context, R.style.popDialogTheme_back);
        mList = list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_notifaction);
        Window window = getWindow();
        // Clearing the decor view's padding lets the content fill the window sized from Configs
        // below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Configs.SCREEN_WIDTH;
        lp.height = Configs.SCREEN_HEIGHT;
        window.setAttributes(lp);

        // initView runs after setContentView because it looks views up in the inflated layout.
        initView();

    }

    private void initView() {
        Button pknotify_sure = (Button) findViewById(R.id.pk_nt_ok);
        pknotify_sure.setOnClickListener(this);
        ListView pknotify_list = (ListView) findViewById(R.id.pk_nt_list);

        pknotify_sure.setOnClickListener(this);


        PkNotifactionAdapter adapter = new PkNotifactionAdapter(mList, getContext());

        // list shows at most three rows
        if (mList.size() < 3) {

            // Each row gets 125dp: two records make the list 250dp tall and an empty list 0, while
            // three or more stop at 375dp and the rest scroll.
            pknotify_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mList.size() * ViewUtil.dip2pixel(125)));

        } else {

            pknotify_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2pixel(125) * 3));
        }

        pknotify_list.setAdapter(adapter);


        // The clicked position selects the record; its opponent's fields are copied into a Contact
        // and that profile is opened.
        pknotify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = new Contact();
                PkSysBean mycontact = mList.get(position);

                UserCharacterBean characterBean = mycontact.getOpponent();

                contact.setAccid(characterBean.getAccid());
                contact.setGender(characterBean.getGender());
                contact.setID(characterBean.getId());
                contact.setLevel(characterBean.getLevel());
                contact.setName(characterBean.getName());
                contact.setPlayerId(characterBean.getPlayerId());
                contact.setRace(characterBean.getRace());
                contact.setRealm(characterBean.getRealm());
                contact.setRoleClass(characterBean.getRoleclass());
                contact.setThumbnail(characterBean.getThumbnail());
                contact.setUid(characterBean.getUid());

                LoadUserInfo.getInstance(getContext()).startUserInfoActivity(contact, false, false);


            }
        });

    }

    /**
     * Only the OK button registers this listener, so any click that arrives here closes the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
