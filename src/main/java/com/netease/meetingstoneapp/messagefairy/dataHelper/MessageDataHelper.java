/*
 * Loads locally stored IM messages from three system accounts and turns each message's "sysext"
 * remote extension, a JSON string written by SaveAnFairyMsg, into new-fan, PK or system beans.
 * Each loader queries the P2P session asynchronously and reports back through the caller's
 * Handler. On success the list goes as the obj of a SUCCESSWHAT message, while a failure or
 * exception sends an empty FAILEDWHAT message. Only the fan list is post-processed: it is sorted
 * newest first and then stripped of repeated character-id/cid pairs.
 */
package com.netease.meetingstoneapp.messagefairy.dataHelper;

import android.os.Handler;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import netease.ssapp.frame.personalcenter.letter.receiver.AddContent;

public class MessageDataHelper {
    /**
     * Passed as the last argument of every queryMessageList call below.
     */
    private int       MAXNUM = 100000000;

    public void getHisFansData(final Handler handler, final int SUCCESSWHAT, final int FAILEDWHAT) {
        final ArrayList<NewFansBeen> NewFansBeens = new ArrayList<NewFansBeen>();
        NIMClient.getService(MsgService.class).queryMessageList(AddContent.FENCESHELPER, SessionTypeEnum.P2P, 0,MAXNUM).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> msgList) {
                // Messages without a remote extension, or whose extension has no "sysext" key, are
                // skipped. If none remain, the handler still gets SUCCESSWHAT with an empty list.
                for (IMMessage imMessage : msgList) {
                    if (imMessage.getRemoteExtension() == null) {
                        continue;
                    }
                    if (imMessage.getRemoteExtension().get("sysext") != null) {
                        NewFansBeen newFansBeen = new Gson().fromJson(imMessage.getRemoteExtension().get("sysext").toString(), NewFansBeen.class);
                        // The display text is taken from the message body rather than from the
                        // extension, and FansAdpter later cuts the visible detail out of it.
                        newFansBeen.setContent(imMessage.getContent());
                        NewFansBeens.add(newFansBeen);
                    }

                }
                // Sorting must come first. Deduplication keeps the earlier index of each matching
                // pair, so after a newest-first sort the newest copy survives.
                sort(NewFansBeens);
                removeDuplication(NewFansBeens);
                handler.sendMessage(handler.obtainMessage(SUCCESSWHAT, NewFansBeens));
            }

            @Override
            public void onFailed(int code) {
                handler.sendEmptyMessage(FAILEDWHAT);
            }

            @Override
            public void onException(Throwable exception) {
                handler.sendEmptyMessage(FAILEDWHAT);
            }
        });

    }

    // 去重
    private void removeDuplication(List<NewFansBeen> NewFansBeens) {
        // For each index i, only the first later match j is queued, but chained matches still
        // catch triples: with A, B and C all equal, i=0 queues B and i=1 queues C, leaving only A.
        // removeAll runs once after the scan, so indices stay valid while looping.
        ArrayList<NewFansBeen> needRemoveBeens = new ArrayList<NewFansBeen>();
        if (NewFansBeens != null) {
            for (int i = 0; i < NewFansBeens.size(); i++) {
                for (int j = i + 1; j < NewFansBeens.size(); j++) {
                    if (isTheSameMessage(NewFansBeens.get(i), NewFansBeens.get(j))) {
                        needRemoveBeens.add(NewFansBeens.get(j));
                        break;
                    }
                }
            }
            NewFansBeens.removeAll(needRemoveBeens);
        }
    }

    // 判断是否是同一个信息
    private boolean isTheSameMessage(NewFansBeen newFansBeen, NewFansBeen newFansBeen_) {
        // Entries match only when both character ids and both cids are non-null and equal. Any
        // null makes them distinct, so such entries are never removed.
        if (newFansBeen != null && newFansBeen_ != null && newFansBeen.getCharacter() != null && newFansBeen_.getCharacter() != null
                && newFansBeen.getCharacter().getId() != null && newFansBeen_.getCharacter().getId() != null && newFansBeen_.getCid() != null
                && newFansBeen.getCid() != null) {
            if (newFansBeen.getCharacter().getId().equals(newFansBeen_.getCharacter().getId())
                    && newFansBeen.getCid().equals(newFansBeen_.getCid())) {
                return true;
            }
        }
        return false;
    }

    // 排序
    private void sort(ArrayList<NewFansBeen> newFansBeens) {

        Collections.sort(newFansBeens, new Comparator<NewFansBeen>() {
            @Override
            public int compare(NewFansBeen lhs, NewFansBeen rhs) {
                // Sorts descending by time: lhs 5 and rhs 3 give -1, placing 5 first. Equal times
                // return 0 and keep their relative order, since Collections.sort is stable.
                long date1 = lhs.getTime();
                long date2 = rhs.getTime();
                // 降序
                return date1 > date2 ? -1 : (date1 == date2 ? 0 : 1);
            }
        });
    }

    public void getHisPKData(final Handler handler, final int SUCCESSWHAT, final int FAILEDWHAT) {
        final ArrayList<PkSysBean> PkSysBeens = new ArrayList<PkSysBean>();

        // Same flow as the fan loader but without sorting or deduplication, so beans arrive in the
        // order the query returns them.
        NIMClient.getService(MsgService.class).queryMessageList(AddContent.PKHELPER, SessionTypeEnum.P2P, 0, MAXNUM).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> msgList) {
                for (IMMessage imMessage : msgList) {
                    if (imMessage.getRemoteExtension() == null) {
                        continue;
                    }
                    if (imMessage.getRemoteExtension().get("sysext") != null) {
                        PkSysBean pkSysBean = new Gson().fromJson(imMessage.getRemoteExtension().get("sysext").toString(), PkSysBean.class);
                        PkSysBeens.add(pkSysBean);
                    }

                }
                handler.sendMessage(handler.obtainMessage(SUCCESSWHAT, PkSysBeens));
            }

            @Override
            public void onFailed(int code) {
                handler.sendEmptyMessage(FAILEDWHAT);
            }

            @Override
            public void onException(Throwable exception) {
                handler.sendEmptyMessage(FAILEDWHAT);
            }
        });

    }

    public void getHisSysMsgData(final Handler handler, final int SUCCESSWHAT, final int FAILEDWHAT) {
        final ArrayList<SysBean> SysBeens = new ArrayList<SysBean>();
        // Reads the WOWFAIRY account, where SaveAnFairyMsg.saveAnWelcomeMsg also stores the
        // welcome notice, so that notice appears here once it is saved.
        NIMClient.getService(MsgService.class).queryMessageList(AddContent.WOWFAIRY, SessionTypeEnum.P2P, 0,MAXNUM).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> msgList) {
                for (IMMessage imMessage : msgList) {
                    if (imMessage.getRemoteExtension() == null) {
                        continue;
                    }
                    if (imMessage.getRemoteExtension().get("sysext") != null) {
                        SysBean sysBean = new Gson().fromJson(imMessage.getRemoteExtension().get("sysext").toString(), SysBean.class);
                        SysBeens.add(sysBean);
                    }

                }
                handler.sendMessage(handler.obtainMessage(SUCCESSWHAT, SysBeens));
            }

            @Override
            public void onFailed(int code) {
                handler.sendEmptyMessage(FAILEDWHAT);
            }

            @Override
            public void onException(Throwable exception) {
                handler.sendEmptyMessage(FAILEDWHAT);
            }
        });
    }

}
