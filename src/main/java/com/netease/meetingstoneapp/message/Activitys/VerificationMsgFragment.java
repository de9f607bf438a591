/*
 * Shows the signed-in user's verification messages held by MsgBoardManager. onCreateView inflates
 * the layout and hides the empty placeholder in initViews; initAdapter then queries the messages,
 * binds a VerificationMsgAdapter and shows the placeholder only for an empty result. The hosting
 * activity calls clearAll and updateEmptyState after a successful server delete, so both methods
 * rely on the adapter and views created here.
 */
package com.netease.meetingstoneapp.message.Activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.ssapp.resource.view.LoadingController;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeFragment;

import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.letter.dataHelper.VerificationMsgAdapter;
import netease.ssapp.frame.personalcenter.letter.bean.VerificationBean;
import netease.ssapp.frame.personalcenter.letter.msgboard.MsgBoardManager;

public class VerificationMsgFragment extends NeFragment {

    private View rootView;
    private ListView listView;
    private VerificationMsgAdapter adapter;

    private LinearLayout emptyView;
    private LoadingController emptyViewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.verification, container, false);

        initViews();
        initAdapter();
        return rootView;
    }

    /**
     * Reloads from MsgBoardManager and sets the placeholder either way: an empty list shows it,
     * and a list of two items hides it.
     */
    public void updateEmptyState() {
        List<VerificationBean> messageList = MsgBoardManager.getInstance(getActivity())
                .queryMessages(SessionState.userProfile.getInformation().getUid());
        adapter.changeData(messageList);
        if(messageList.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }
    public void clearAll() {
        // The reset happens before the re-query, so the adapter receives the list as it stands
        // after the reset; the placeholder is then forced visible whatever that list holds.
        MsgBoardManager.getInstance(getActivity()).reset();
        adapter.changeData(MsgBoardManager.getInstance(getActivity())
                .queryMessages(SessionState.userProfile.getInformation().getUid()));
        emptyView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.customerVerificaionList);
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_letters_pic_verification);
        // Hidden first; initAdapter turns it on only when the query returns no messages.
        emptyView.setVisibility(View.GONE);
    }

    public void initAdapter() {
        emptyViewHelper=new LoadingController(rootView);
        ArrayList<VerificationBean> messageList = MsgBoardManager.getInstance(getActivity())
                .queryMessages(SessionState.userProfile.getInformation().getUid());
        // The LoadingController is also handed to the adapter, and its loading indicator is hidden
        // once the list is bound.
        adapter = new VerificationMsgAdapter(getActivity(), messageList, emptyViewHelper);
        listView.setAdapter(adapter);
        emptyViewHelper.hideLoading();
        if(messageList.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
