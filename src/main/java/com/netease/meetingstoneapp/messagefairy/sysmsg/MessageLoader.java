/*
 * Loads the message-fairy feeds from NIM message history and posts the parsed lists to the
 * caller's Handler. Each load method queries the P2P conversation of one AddContent account and
 * keeps messages whose remote extension has a sysext entry. It parses that JSON with Gson into a
 * bean and sends successWhat with the list as obj, or an empty failWhat message on failure or
 * exception. Fan notices are sorted newest first and deduplicated, system notices are deduplicated
 * by id and sorted oldest first, and PK notices keep query order. Further methods parse forum
 * notifications and fill their name and avatar from NIM's user info.
 */
package com.netease.meetingstoneapp.messagefairy.sysmsg;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.NotifyForumMsg;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import netease.ssapp.frame.personalcenter.letter.receiver.AddContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageLoader {

    /**
     * Passed as the limit of every queryMessageList call. It is public and mutable, so a change
     * affects all later loads.
     */
    public static int queryLimit = 100000000;

    /**
     * Holder idiom: the instance is created when getInstance first touches InstanceHolder, and JVM
     * class initialization ensures this happens once.
     */
    private static class InstanceHolder {
        private static MessageLoader instance = new MessageLoader();
    }

    public static MessageLoader getInstance() {
        return InstanceHolder.instance;
    }

    public void loadNewFans(final Handler handler, final int successWhat, final int failWhat) {

        // A new list is made for each call; the callback captures it and hands it to the Handler
        // as the message obj.
        final ArrayList<NewFansBeen> list = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryMessageList(AddContent.FENCESHELPER, SessionTypeEnum.P2P, 0L, queryLimit).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleFans((List<IMMessage>) o);
            }

            public void handleFans(List<IMMessage> messages) {
                NewFansBeen parsing;
                for (IMMessage m : messages) {
                    if (m.getRemoteExtension() != null && m.getRemoteExtension().get("sysext") != null) {
                        parsing = new Gson().fromJson(m.getRemoteExtension().get("sysext").toString(), NewFansBeen.class);
                        // The bean comes from the sysext JSON, but its content comes from the
                        // message body, which FansAdapter later cuts into its snippet.
                        parsing.setContent(m.getContent());
                        list.add(parsing);
                    }
                }
                // Sorting must come before deduplication: removeDuplicateFans keeps the lowest
                // index, which after this sort is the newest notice of each fan.
                sortFansByTime(list);
                removeDuplicateFans(list);
                Message message =handler.obtainMessage(successWhat,list);
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int i) {
            	handler.sendEmptyMessage(failWhat);
            }

            @Override
            public void onException(Throwable throwable) {
            	handler.sendEmptyMessage(failWhat);
            }
        });
    }

    /**
     * For each index i, only the first later match j is marked, and all marked entries are removed
     * at once. Example: [A at time 30, B at 20, A again at 10] marks index 2 and leaves [A, B].
     * With three copies of A, i=0 marks the second copy and i=1 marks the third.
     */
    private void removeDuplicateFans(List<NewFansBeen> list) {

        ArrayList<NewFansBeen> duplicates = new ArrayList<NewFansBeen>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = i+1; j < list.size(); j++) {
                    if (isSameFan(list.get(i), list.get(j))) {
                        duplicates.add(list.get(j));
                        break;
                    }
                }
            }
            list.removeAll(duplicates);
        }
    }

    /**
     * Both the character id and the cid must be non-null and equal. Any null makes the pair
     * distinct, so such entries are never removed as duplicates.
     */
    private boolean isSameFan(NewFansBeen fan1, NewFansBeen fan2) {
        if (fan1 != null
                && fan2 != null
                && fan1.getCharacter() != null
                && fan2.getCharacter() != null
                && fan1.getCharacter().getId() != null
                && fan2.getCharacter().getId() != null
                && fan2.getCid() != null
                && fan1.getCid() != null
                && fan1.getCharacter().getId().equals(fan2.getCharacter().getId())
                && fan1.getCid().equals(fan2.getCid())) {
            return true;
        }
        return false;
    }

    public void loadPkSys(final Handler handler, final int successWhat, final int failWhat) {
        final ArrayList<PkSysBean> list = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryMessageList(AddContent.PKHELPER, SessionTypeEnum.P2P, 0L, queryLimit).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handlePkSys((List<IMMessage>) o);
            }

            // PK notices are neither sorted nor deduplicated, so the list follows the order the
            // query returns.
            public void handlePkSys(List<IMMessage> messages) {
                PkSysBean parsing;
                for (IMMessage m : messages) {
                    if (m.getRemoteExtension() != null && m.getRemoteExtension().get("sysext") != null) {
                        parsing = new Gson().fromJson(m.getRemoteExtension().get("sysext").toString(), PkSysBean.class);
                        list.add(parsing);
                    }
                }
                Message message =handler.obtainMessage(successWhat,list);
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int i) {
            	handler.sendEmptyMessage(failWhat);
            }

            @Override
            public void onException(Throwable throwable) {
            	handler.sendEmptyMessage(failWhat);
            }
        });
    }

    public void loadSys(final Handler handler, final int successWhat, final int failWhat) {
        final ArrayList<SysBean> list = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryMessageList(AddContent.WOWFAIRY, SessionTypeEnum.P2P, 0L, queryLimit).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSys((List<IMMessage>) o);
            }

            public void handleSys(List<IMMessage> messages) {
                SysBean parsing;
                for (IMMessage m : messages) {
                    if (m.getRemoteExtension() != null && m.getRemoteExtension().get("sysext") != null) {
                        parsing = new Gson().fromJson(m.getRemoteExtension().get("sysext").toString(), SysBean.class);
                        // containsSys makes the first message with a given id win; later messages
                        // with the same id are skipped.
                        if (!containsSys(list, parsing)) list.add(parsing);
                    }
                }
                sortSysByTime(list);
                Message message =handler.obtainMessage(successWhat,list);
                handler.sendMessage(message);

            }

            @Override
            public void onFailed(int i) {
            	handler.sendEmptyMessage(failWhat);
            }

            @Override
            public void onException(Throwable throwable) {
            	handler.sendEmptyMessage(failWhat);
            }
        });
    }

    /**
     * Ascending: for times 5 and 9 the comparator returns -1, so the older notice comes first.
     * sortFansByTime reverses the test and puts the newest first.
     */
    private void sortSysByTime(ArrayList<SysBean> list) {

        Collections.sort(list, new Comparator<SysBean>() {
            @Override
            public int compare(SysBean lhs, SysBean rhs) {
                long l = lhs.getTime();
                long r = rhs.getTime();
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
    }

    private void sortFansByTime(ArrayList<NewFansBeen> list) {

        Collections.sort(list, new Comparator<NewFansBeen>() {
            @Override
            public int compare(NewFansBeen lhs, NewFansBeen rhs) {
                long l = lhs.getTime();
                long r = rhs.getTime();
                return l > r ? -1 : (l == r ? 0 : 1);
            }
        });
    }

    /**
     * Entries with a null id never match, so loadSys adds every one of them.
     */
    public boolean containsSys(ArrayList<SysBean> list, SysBean sysBean) {
        for (SysBean in : list) {
            if (sysBean.getId() != null && in.getId() != null && sysBean.getId().equals(in.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For the first entry with the same id, returns whether the getString values differ. Returns
     * true when no entry shares the id, so an unseen notice counts as changed.
     */
    public boolean isSysChanged(ArrayList<SysBean> list, SysBean sysBean) {
        for (SysBean in : list) {
            if (sysBean.getId() != null && in.getId() != null && sysBean.getId().equals(in.getId())) {
                return !sysBean.getString().equals(in.getString());
            }
        }
        return true;
    }

    /**
     * Parses the JSON, then rewrites cnt as getNgaUsername() followed by the old cnt ("X" and "Y"
     * give "XY"), then fills name and icon from the cache. Empty content makes Gson return null,
     * so the next line throws, and the caller gets null, as it does for any other exception.
     */
    public NotifyForumMsg parseNotifyForum(String content) {
        
        Gson gson = new Gson();
        NotifyForumMsg parsing = null;

        try {
            parsing = gson.fromJson(content, NotifyForumMsg.class);
            parsing.setCnt(parsing.getNgaUsername() + parsing.getCnt());
            fillUserInfo(parsing);
        } catch (Exception e) {
            e.printStackTrace();
            parsing = null;
        }
        return parsing;
    }
    
    /**
     * Synchronous lookup of NIM user info for one uid. When nothing is returned, get(0) throws,
     * the exception is caught, and blt and icon keep their previous values.
     */
    public void fillUserInfo(NotifyForumMsg msg){
        ArrayList<String> list = new ArrayList<>();
        list.add(msg.getUid());
        List<NimUserInfo> users = NIMClient.getService(UserService.class).getUserInfoList(list);
        try {
            msg.setBlt(users.get(0).getName());
            msg.setIcon(users.get(0).getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清抓取用户信息
     *
     * @return 没有用户信息的数据
     */
    public List<NotifyForumMsg> fetchMissingUserInfo(List<NotifyForumMsg> data) {

        if (data == null) {
            return null;
        }

        List<String> uids = new ArrayList<String>();
        List<NotifyForumMsg> missing = new ArrayList<NotifyForumMsg>();

        for (int i = 0; i < data.size(); i++) {
            //仅仅记录出现没有用户信息的名字
            if (data.get(i).getBlt() == null || data.get(i).getIcon() == null) {
                uids.add(data.get(i).getUid());
                missing.add(data.get(i));
            }
        }
        // fetchUserInfo is an asynchronous request whose result is not awaited, so the returned
        // entries still lack their data; copyWithUserInfo can fill them once the info is cached.
        // uids may repeat, and the request is sent even when the list is empty.
        NIMClient.getService(UserService.class).fetchUserInfo(uids);
        return missing;
    }

    /**
     * Writes the cached name and avatar onto a clone rather than onto msg. When the cache has
     * nothing for the uid, the clone is returned as it was cloned.
     */
    public NotifyForumMsg copyWithUserInfo(NotifyForumMsg msg){

        NotifyForumMsg copy = (NotifyForumMsg) msg.clone();

        ArrayList<String> list = new ArrayList<>();
        list.add(msg.getUid());
        List<NimUserInfo> users = NIMClient.getService(UserService.class).getUserInfoList(list);


        boolean useCache = (users != null) && (users.size() > 0);

        if(useCache) {
            copy.setBlt(users.get(0).getName());
            copy.setIcon(users.get(0).getAvatar());
        }
        return copy;
    }
}
