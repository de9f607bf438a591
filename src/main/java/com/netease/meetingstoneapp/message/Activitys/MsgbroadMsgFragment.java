/*
 * Lists the signed-in user's message-board entries read from MsgBoardMsgDao. onCreateView inflates
 * the layout, then initViews shows the empty placeholder and loadData fills the list adapter,
 * hiding the placeholder only when at least one entry came back. The hosting activity calls
 * deleteMessage after the view exists, since that method uses the adapter and placeholder set up
 * here.
 */
package com.netease.meetingstoneapp.message.Activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.ssapp.resource.view.LoadingController;

import java.util.ArrayList;

import ne.sh.utils.commom.base.NeFragment;

import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.letter.dataHelper.MessageBoardAdapter;
import netease.ssapp.frame.personalcenter.letter.model.LetterMessage;
import netease.ssapp.frame.personalcenter.letter.msgboard.MsgBoardMsgDao;

public class MsgbroadMsgFragment extends NeFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private MessageBoardAdapter adapter;

    private LoadingController emptyViewHelper;
    public LinearLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.msgborad_msg, container,false);

        initViews();
        loadData();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.msgBoradMsgList);
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_letters_pic_msgBoradMsg);
        // Visible by default; only loadData hides it, so an empty query result leaves the
        // placeholder showing.
        emptyView.setVisibility(View.VISIBLE);


        listView.setOnItemClickListener(this);

    }

    private void loadData() {
        emptyViewHelper = new LoadingController(rootView);
        ArrayList<LetterMessage> messageList = MsgBoardMsgDao.getInstance (getActivity()).queryByUid(SessionState.userProfile.getInformation().getUid());
        adapter = new MessageBoardAdapter(getActivity(), messageList);
        listView.setAdapter(adapter);
        // Example: three stored entries give a size of 3, so the placeholder is hidden; zero
        // entries leave it visible.
        if(messageList.size() > 0){
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void deleteMessage(String Uid) {
        MsgBoardMsgDao.getInstance(getActivity()).deleteByUid(Uid);
        // Replaces the adapter's list directly and then notifies it; without notifyDataSetChanged
        // the ListView would keep drawing the old rows.
        adapter.data = MsgBoardMsgDao.getInstance(getActivity()).queryByUid(SessionState.userProfile.getInformation().getUid());
        adapter.notifyDataSetChanged();
        // The placeholder is shown after every delete, whatever the re-query returned.
        emptyView.setVisibility(View.VISIBLE);
    }

    private void onEmptyClick(View v) {
        emptyViewHelper.showLoading();
    }

    private void refreshEmpty() {
        emptyViewHelper.hideLoading();
    }
}
