/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.loopback;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loopback IM behind every service: it keeps the login, the messages of each conversation and
 * chat room, the recent contacts with their unread counts, and the observers the app registers.
 * A sent message is stored, marked sent and handed to the observers; a message sent to the own
 * account comes back as a received one. Teams and user infos are those the stored messages name.
 * Answers and events reach the app on the main thread.
 */
public final class LoopbackIm {
    private static final LoopbackIm INSTANCE = new LoopbackIm();
    private static final int CODE_NOT_FOUND = 404;
    private static final int CODE_BAD_LOGIN = 302;
    private static final int CODE_NOT_LOGGED_IN = 1000;

    private StatusCode status = StatusCode.UNLOGIN;
    private LoginInfo login;
    private MsgAttachmentParser parser;
    private String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;

    /**
     * Every message, recent contact and room history lives only in these in-memory maps and is
     * gone when the process ends. The real IM SDK keeps messages and recent contacts in a local
     * database across runs.
     */
    private final Map<String, List<IMMessage>> history = new LinkedHashMap<>();
    private final Map<String, Recent> recents = new LinkedHashMap<>();
    private final Map<String, List<ChatRoomMessage>> roomHistory = new HashMap<>();
    private final Set<String> enteredRooms = new LinkedHashSet<>();
    private final Set<String> blackList = new LinkedHashSet<>();

    private final List<Observer<StatusCode>> onlineObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AttachmentProgress>> progressObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<SystemMessage>> systemObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<ChatRoomMessage>>> roomReceiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomMessage>> roomStatusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> roomOnlineObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> roomKickObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AttachmentProgress>> roomProgressObservers = new CopyOnWriteArrayList<>();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private LoopbackIm() {
        services.put(AuthService.class, new Auth());
        services.put(AuthServiceObserver.class, new AuthObserver());
        services.put(MsgService.class, new Msg());
        services.put(MsgServiceObserve.class, new MsgObserver());
        services.put(SystemMessageObserver.class, new SystemObserver());
        services.put(ChatRoomService.class, new Room());
        services.put(ChatRoomServiceObserver.class, new RoomObserver());
        services.put(FriendService.class, new Friend());
        services.put(TeamService.class, new Teams());
        services.put(UserService.class, new Users());
    }

    public static LoopbackIm get() {
        return INSTANCE;
    }

    /** Runs r on the main thread, after the current call has returned. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public <T> T service(Class<T> clazz) {
        Object s = services.get(clazz);
        if (s == null) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return clazz.cast(s);
    }

    public synchronized StatusCode status() {
        return status;
    }

    public synchronized String account() {
        return login == null ? null : login.getAccount();
    }

    /** Login kept from an earlier run (NIMClient.init): taken as logged in, as the SDK logs in again by itself. */
    public synchronized void restore(LoginInfo info) {
        // Any non-empty account and token count as logged in at once, with no check of the token
        // and no online-status event. In the real IM SDK this login is checked by its server and
        // can fail.
        if (valid(info)) {
            login = info;
            status = StatusCode.LOGINED;
        }
    }

    private static boolean valid(LoginInfo info) {
        return info != null && info.getAccount() != null && !info.getAccount().isEmpty() && info.getToken() != null
                && !info.getToken().isEmpty();
    }

    private synchronized void setStatus(StatusCode code) {
        status = code;
        for (final Observer<StatusCode> o : onlineObservers) {
            post(new Runnable() {
                @Override
                public void run() {
                    o.onEvent(code);
                }
            });
        }
    }

    private static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private static <T> void fire(List<Observer<T>> list, final T event) {
        for (final Observer<T> o : list) {
            post(new Runnable() {
                @Override
                public void run() {
                    o.onEvent(event);
                }
            });
        }
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type.name() + "/" + sessionId;
    }

    /** A custom attachment is kept as its text and read back through the parser the app registered. */
    private void parseCustom(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (message.getMsgType() == MsgTypeEnum.custom && attachment != null && parser != null) {
            MsgAttachment parsed = parser.parse(attachment.toJson(false));
            if (parsed != null) {
                message.setAttachment(parsed);
            }
        }
    }

    private boolean isChatting(String sessionId, SessionTypeEnum type) {
        return MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)
                || (sessionId != null && sessionId.equals(chattingAccount) && type == chattingType);
    }

    /** Stores a message in its conversation and updates the recent contact; answers the changed contact. */
    private synchronized Recent store(IMMessage message) {
        parseCustom(message);
        String k = key(message.getSessionId(), message.getSessionType());
        List<IMMessage> list = history.get(k);
        if (list == null) {
            list = new ArrayList<>();
            history.put(k, list);
        }
        list.remove(find(list, message.getUuid()));
        list.add(message);
        Recent recent = recents.remove(k);
        if (recent == null) {
            recent = new Recent(message.getSessionId(), message.getSessionType());
        }
        recents.put(k, recent);
        recent.last = message;
        boolean counts = message.getConfig() == null || message.getConfig().enableUnreadCount;
        if (message.getDirect() == MsgDirectionEnum.In && counts
                && !isChatting(message.getSessionId(), message.getSessionType())) {
            recent.unread++;
        }
        return recent;
    }

    /** Keeps a chat room message in the room's history; answers whether the room is entered. */
    private synchronized boolean storeInRoom(ChatRoomMessage message) {
        List<ChatRoomMessage> list = roomHistory.get(message.getSessionId());
        if (list == null) {
            list = new ArrayList<>();
            roomHistory.put(message.getSessionId(), list);
        }
        list.remove(find(list, message.getUuid()));
        list.add(message);
        return enteredRooms.contains(message.getSessionId());
    }

    private static IMMessage find(List<? extends IMMessage> list, String uuid) {
        for (IMMessage m : list) {
            if (m.getUuid().equals(uuid)) {
                return m;
            }
        }
        return null;
    }

    /**
     * No upload takes place here. A file attachment is marked transferred at once, with a single
     * progress event at its full size. The real IM SDK uploads the file and reports progress as
     * the upload goes on.
     */
    private void transferAttachment(IMMessage message, List<Observer<AttachmentProgress>> observers) {
        if (message.getAttachment() instanceof FileAttachment) {
            long size = ((FileAttachment) message.getAttachment()).getSize();
            message.setAttachStatus(AttachStatusEnum.transferred);
            fire(observers, new AttachmentProgress(message.getUuid(), size, size));
        }
    }

    /**
     * A message from another account (or from the own account to itself) arrives. A chat room
     * message (as ChatRoomMessageBuilder makes it) joins the room's history and reaches the room
     * observers while the room is entered.
     */
    public void receive(IMMessage message) {
        message.setDirect(MsgDirectionEnum.In);
        if (message.getStatus() == MsgStatusEnum.sending) {
            message.setStatus(MsgStatusEnum.unread);
        }
        if (message.getSessionType() == SessionTypeEnum.ChatRoom) {
            if (storeInRoom((ChatRoomMessage) message)) {
                fire(roomReceiveObservers, Collections.singletonList((ChatRoomMessage) message));
            }
            return;
        }
        Recent recent = store(message);
        fire(receiveObservers, Collections.singletonList(message));
        fire(recentObservers, Collections.<RecentContact>singletonList(recent));
    }

    /** A system message (team invitation and the like) arrives. */
    public void receive(SystemMessage message) {
        fire(systemObservers, message);
    }

    /** A custom notification from another account arrives. */
    public void receive(CustomNotification notification) {
        if (notification.getTime() == 0) {
            notification.setTime(System.currentTimeMillis());
        }
        fire(notificationObservers, notification);
    }

    private final class Auth implements AuthService {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            // In this stub any non-empty account and token log in, and only an empty or missing
            // one fails. The real IM SDK has its server check the token, so a wrong but non-empty
            // token fails there.
            if (!valid(info)) {
                setStatus(StatusCode.PWD_ERROR);
                return LocalFuture.failed(CODE_BAD_LOGIN);
            }
            synchronized (LoopbackIm.this) {
                login = info;
            }
            setStatus(StatusCode.LOGINED);
            return LocalFuture.success(info);
        }

        @Override
        public void logout() {
            synchronized (LoopbackIm.this) {
                login = null;
                enteredRooms.clear();
            }
            setStatus(StatusCode.UNLOGIN);
        }
    }

    private final class AuthObserver implements AuthServiceObserver {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            register(onlineObservers, observer, register);
        }
    }

    private final class Msg implements MsgService {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            // The sent message reaches no server, so no other account or device receives it. Only
            // a P2P message to the own account comes back, through the echo below, whereas the
            // real IM SDK delivers the message to its recipient.
            if (status() != StatusCode.LOGINED) {
                message.setStatus(MsgStatusEnum.fail);
                fire(statusObservers, message);
                return LocalFuture.failed(CODE_NOT_LOGGED_IN);
            }
            message.setDirect(MsgDirectionEnum.Out);
            message.setFromAccount(account());
            transferAttachment(message, progressObservers);
            message.setStatus(MsgStatusEnum.success);
            Recent recent = store(message);
            fire(statusObservers, message);
            fire(recentObservers, Collections.<RecentContact>singletonList(recent));
            if (message.getSessionType() == SessionTypeEnum.P2P && message.getSessionId() != null
                    && message.getSessionId().equals(account())) {
                LocalMessage echo = new LocalMessage(message.getSessionId(), message.getSessionType(),
                        message.getMsgType(), message.getContent(), message.getAttachment());
                echo.setRemoteExtension(message.getRemoteExtension());
                receive(echo);
            }
            return LocalFuture.success(null);
        }

        @Override
        public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
            Recent recent = store(message);
            if (notify) {
                fire(receiveObservers, Collections.singletonList(message));
                fire(recentObservers, Collections.<RecentContact>singletonList(recent));
            }
            return LocalFuture.success(null);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit) {
            synchronized (LoopbackIm.this) {
                List<IMMessage> list = history.get(key(account, sessionType));
                List<IMMessage> page = new ArrayList<>();
                if (list != null) {
                    int end = (int) Math.max(0, list.size() - offset);
                    int start = Math.max(0, end - limit);
                    page.addAll(list.subList(start, end));
                }
                return LocalFuture.success(page);
            }
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            synchronized (LoopbackIm.this) {
                List<RecentContact> list = new ArrayList<RecentContact>(recents.values());
                Collections.reverse(list);
                return LocalFuture.success(list);
            }
        }

        @Override
        public void deleteChattingHistory(IMMessage message) {
            Recent changed = null;
            synchronized (LoopbackIm.this) {
                String k = key(message.getSessionId(), message.getSessionType());
                List<IMMessage> list = history.get(k);
                if (list != null && list.remove(find(list, message.getUuid()))) {
                    Recent recent = recents.get(k);
                    if (recent != null && recent.last.isTheSame(message)) {
                        recent.last = list.isEmpty() ? message : list.get(list.size() - 1);
                        changed = recent;
                    }
                }
            }
            if (changed != null) {
                fire(recentObservers, Collections.<RecentContact>singletonList(changed));
            }
        }

        @Override
        public void setChattingAccount(String account, SessionTypeEnum sessionType) {
            Recent cleared = null;
            synchronized (LoopbackIm.this) {
                chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
                chattingType = sessionType;
                Recent recent = recents.get(key(chattingAccount, sessionType));
                if (recent != null && recent.unread > 0) {
                    recent.unread = 0;
                    cleared = recent;
                }
            }
            if (cleared != null) {
                fire(recentObservers, Collections.<RecentContact>singletonList(cleared));
            }
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser p) {
            synchronized (LoopbackIm.this) {
                parser = p;
            }
        }

        @Override
        public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
            if (status() != StatusCode.LOGINED) {
                return LocalFuture.failed(CODE_NOT_LOGGED_IN);
            }
            notification.setFromAccount(account());
            notification.setTime(System.currentTimeMillis());
            // Only a notification addressed to the own account is handed back here. One for any
            // other account is dropped, yet still answered with success, while the real IM SDK
            // sends it on to that account.
            if (notification.getSessionId() != null && notification.getSessionId().equals(account())) {
                receive(notification);
            }
            return LocalFuture.success(null);
        }

        @Override
        public InvocationFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
            return download(message, thumb, progressObservers, statusObservers);
        }
    }

    /**
     * Attachments are kept as local files: a download finds the file or fails. As with a transfer,
     * the outcome reaches the observers registered by then, after the caller's current work.
     */
    private <M extends IMMessage> InvocationFuture<Void> download(final M message, boolean thumb,
                                                                   final List<Observer<AttachmentProgress>> progress,
                                                                   final List<Observer<M>> statusList) {
        // Nothing is fetched here: a download succeeds only when the attachment already names a
        // local path. The real IM SDK downloads the file from the server.
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return LocalFuture.failed(CODE_NOT_FOUND);
        }
        final FileAttachment file = (FileAttachment) message.getAttachment();
        final boolean found = file.getPath() != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (!found) {
                    message.setAttachStatus(AttachStatusEnum.fail);
                    fire(statusList, message);
                    return;
                }
                message.setAttachStatus(AttachStatusEnum.transferred);
                fire(progress, new AttachmentProgress(message.getUuid(), file.getSize(), file.getSize()));
                fire(statusList, message);
            }
        });
        return found ? LocalFuture.<Void>success(null) : LocalFuture.<Void>failed(CODE_NOT_FOUND);
    }

    private final class MsgObserver implements MsgServiceObserve {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            register(receiveObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            register(statusObservers, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            register(recentObservers, observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            register(notificationObservers, observer, register);
        }

        @Override
        public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
            register(progressObservers, observer, register);
        }
    }

    private final class SystemObserver implements SystemMessageObserver {
        @Override
        public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
            register(systemObservers, observer, register);
        }
    }

    private final class Room implements ChatRoomService {
        @Override
        public InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            // Any room id is entered without a check that the room exists, and no members or
            // history are fetched. The real IM SDK asks its server, which refuses a room it does
            // not know.
            if (status() != StatusCode.LOGINED) {
                return LocalFuture.failed(CODE_NOT_LOGGED_IN);
            }
            synchronized (LoopbackIm.this) {
                enteredRooms.add(data.getRoomId());
            }
            fire(roomOnlineObservers, new ChatRoomStatusChangeData(data.getRoomId(), StatusCode.LOGINED));
            return LocalFuture.success(new EnterChatRoomResultData(data.getRoomId(), account()));
        }

        @Override
        public void exitChatRoom(String roomId) {
            boolean was;
            synchronized (LoopbackIm.this) {
                was = enteredRooms.remove(roomId);
            }
            if (was) {
                fire(roomOnlineObservers, new ChatRoomStatusChangeData(roomId, StatusCode.UNLOGIN));
            }
        }

        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
            boolean inRoom;
            synchronized (LoopbackIm.this) {
                inRoom = enteredRooms.contains(message.getSessionId());
            }
            if (!inRoom) {
                message.setStatus(MsgStatusEnum.fail);
                fire(roomStatusObservers, message);
                return LocalFuture.failed(CODE_NOT_LOGGED_IN);
            }
            message.setDirect(MsgDirectionEnum.Out);
            message.setFromAccount(account());
            transferAttachment(message, roomProgressObservers);
            message.setStatus(MsgStatusEnum.success);
            storeInRoom(message);
            fire(roomStatusObservers, message);
            return LocalFuture.success(null);
        }

        /**
         * The history holds only the messages sent or received in this process since it started.
         * The real IM SDK pulls the room's history from its server.
         */
        @Override
        public InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
            List<ChatRoomMessage> page = new ArrayList<>();
            synchronized (LoopbackIm.this) {
                List<ChatRoomMessage> list = roomHistory.get(roomId);
                if (list != null) {
                    for (int i = list.size() - 1; i >= 0 && page.size() < limit; i--) {
                        ChatRoomMessage m = list.get(i);
                        if (startTime <= 0 || m.getTime() < startTime) {
                            page.add(m);
                        }
                    }
                }
            }
            return LocalFuture.success(page);
        }

        @Override
        public InvocationFuture<Void> downloadAttachment(ChatRoomMessage message, boolean thumb) {
            return download(message, thumb, roomProgressObservers, roomStatusObservers);
        }
    }

    private final class RoomObserver implements ChatRoomServiceObserver {
        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            register(roomReceiveObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<ChatRoomMessage> observer, boolean register) {
            register(roomStatusObservers, observer, register);
        }

        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
            register(roomOnlineObservers, observer, register);
        }

        @Override
        public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
            register(roomKickObservers, observer, register);
        }

        @Override
        public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
            register(roomProgressObservers, observer, register);
        }
    }

    private final class Friend implements FriendService {
        /** The IM's block list is the account service's: the ids the app blocked there (setbl) and not unblocked since. */
        @Override
        public List<String> getBlackList() {
            synchronized (LoopbackIm.this) {
                List<String> ids = new ArrayList<>(blackList);
                for (String id : com.netease.standin.StandInServer.storedValues("blacklist", "f")) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
                return ids;
            }
        }

        @Override
        public boolean isInBlackList(String account) {
            return getBlackList().contains(account);
        }
    }

    /** Teams are the team conversations that hold messages. */
    private final class Teams implements TeamService {
        @Override
        public InvocationFuture<List<Team>> queryTeamList() {
            return LocalFuture.success(queryTeamListBlock());
        }

        /**
         * A team here is only a team conversation that holds stored messages, not a team the
         * account belongs to. The real IM SDK returns the teams of the account with the data its
         * server keeps for them.
         */
        @Override
        public List<Team> queryTeamListBlock() {
            List<Team> teams = new ArrayList<>();
            synchronized (LoopbackIm.this) {
                for (Recent r : recents.values()) {
                    if (r.type == SessionTypeEnum.Team) {
                        teams.add(new LocalTeam(r.contactId, history.get(key(r.contactId, r.type))));
                    }
                }
            }
            return teams;
        }

        @Override
        public InvocationFuture<Team> searchTeam(String teamId) {
            synchronized (LoopbackIm.this) {
                List<IMMessage> list = history.get(key(teamId, SessionTypeEnum.Team));
                return list == null ? LocalFuture.<Team>failed(CODE_NOT_FOUND) : LocalFuture.<Team>success(new LocalTeam(teamId, list));
            }
        }
    }

    /** User infos are known for the own account and every account that has a stored message. */
    private final class Users implements UserService {
        /**
         * Only the own account and the senders of stored messages are known, each with its account
         * as name and no avatar. The real IM SDK returns the profile it keeps for any account.
         */
        @Override
        public NimUserInfo getUserInfo(String account) {
            synchronized (LoopbackIm.this) {
                if (account == null) {
                    return null;
                }
                if (account.equals(account())) {
                    return new LocalUser(account);
                }
                for (List<IMMessage> list : history.values()) {
                    for (IMMessage m : list) {
                        if (account.equals(m.getFromAccount())) {
                            return new LocalUser(account);
                        }
                    }
                }
                return null;
            }
        }

        @Override
        public List<NimUserInfo> getUserInfoList(List<String> accounts) {
            List<NimUserInfo> infos = new ArrayList<>();
            for (String a : accounts) {
                NimUserInfo info = getUserInfo(a);
                if (info != null) {
                    infos.add(info);
                }
            }
            return infos;
        }

        @Override
        public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
            return LocalFuture.success(getUserInfoList(accounts));
        }
    }

    private static final class Recent implements RecentContact {
        final String contactId;
        final SessionTypeEnum type;
        IMMessage last;
        int unread;
        long tag;
        Map<String, Object> extension;

        Recent(String contactId, SessionTypeEnum type) {
            this.contactId = contactId;
            this.type = type;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getFromAccount() {
            return last.getFromAccount();
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return type;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.getMsgType();
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
            return last.getStatus();
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }

        @Override
        public String getContent() {
            return last.getContent();
        }

        @Override
        public long getTime() {
            return last.getTime();
        }

        @Override
        public long getTag() {
            return tag;
        }

        @Override
        public void setTag(long tag) {
            this.tag = tag;
        }

        @Override
        public MsgAttachment getAttachment() {
            return last.getAttachment();
        }

        @Override
        public Map<String, Object> getExtension() {
            return extension;
        }

        @Override
        public void setExtension(Map<String, Object> extension) {
            this.extension = extension;
        }
    }

    private static final class LocalTeam implements Team {
        private final String id;
        private final int members;
        private final String creator;

        /**
         * The member count is the number of distinct senders among the stored messages, and the
         * creator is the first of them. The name is the id, and the member limit is 0; the real IM
         * SDK gives the team's actual members, creator, name and limit.
         */
        LocalTeam(String id, List<IMMessage> messages) {
            this.id = id;
            Set<String> accounts = new LinkedHashSet<>();
            for (IMMessage m : messages) {
                if (m.getFromAccount() != null) {
                    accounts.add(m.getFromAccount());
                }
            }
            this.members = accounts.size();
            this.creator = accounts.isEmpty() ? null : accounts.iterator().next();
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return id;
        }

        @Override
        public String getIcon() {
            return null;
        }

        @Override
        public String getCreator() {
            return creator;
        }

        @Override
        public String getIntroduce() {
            return null;
        }

        @Override
        public String getAnnouncement() {
            return null;
        }

        @Override
        public int getMemberCount() {
            return members;
        }

        @Override
        public int getMemberLimit() {
            return 0;
        }

        @Override
        public String getExtServer() {
            return null;
        }
    }

    private static final class LocalUser implements NimUserInfo {
        private final String account;

        LocalUser(String account) {
            this.account = account;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return account;
        }

        @Override
        public String getAvatar() {
            return null;
        }

        @Override
        public String getExtension() {
            return null;
        }
    }
}
