/*
 * Sends shared content (text, a custom extension map, an image) to recent sessions, chat rooms or
 * address-book contacts through the NIM SDK. Public entry points pick a target type, then a login
 * gate shares either at once or after a login reported as successful. The share step builds a
 * remote extension from the current character and the target. It sends the text immediately and
 * the image 500 ms later. Each sender saves the message locally, disables roaming, sends it, sets
 * SessionState.saveAmsgFlag and broadcasts sendAction. The thread running a share needs a Looper,
 * because Handlers are created on it.
 */
package com.netease.meetingstoneapp.message.chat;

import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.meetingstoneapp.CurrentSession.UserSession;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.RemoteExtensionBeen;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ne.sh.chat.cache.MsgConfigHelper;
import ne.sh.chat.login.CustomerLoginStatusListener;
import ne.sh.chat.login.LoginClass;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import netease.ssapp.frame.personalcenter.login.helper.LoginHelper;

public class ShareMessageSender {

    /**
     * Intent action broadcast after every sent message, carrying the message under the extra
     * "message".
     */
    public static String sendAction = "SENDNGAMESSAGE";

    /**
     * Routes by origin: the two recent-list origins share to a recent session as P2P or chat room,
     * while realm and personal-center origins share to a contact; any other origin does nothing.
     */
    public void shareByFrom(Context context, FromEnum from, CustomerRecentContact targetRecent, Contact targetContact, String title, Map<String, String> ext, String localPath, String path) {
        switch (from) {
            case FROMRECENTSESSIONLIST:
                shareAfterLogin(context, targetRecent, title, false, ext, localPath, path);
                break;
            case FROMRECENTSESSIONLISTCHATROOM:
                shareAfterLogin(context, targetRecent, title, true, ext, localPath, path);
                break;

            case FROMREALM:
                shareContactAfterLogin(context, targetContact, title, ext, localPath, path);
                break;
            case FROMPERSONALCENTER:
                shareContactAfterLogin(context, targetContact, title, ext, localPath, path);
                break;
        }
    }

    //分享给多个通讯录
    public void shareToContacts(final Context context, ArrayList<Contact> targetContacts, String title, final String chatMsg, Map<String, String> ext, String localPath, String path) {
        // Each contact first gets the title, extension and image; a non-empty chatMsg follows 500
        // ms later as plain text with no extension or image.
        for (final Contact contact : targetContacts) {
            shareContactAfterLogin(context, contact, title, ext, localPath, path);
            if (!TextUtils.isEmpty(chatMsg))
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareContactAfterLogin(context, contact, chatMsg, null, null, null);
                    }
                }, 500);
        }
    }

    // 分享给多个最近联系人
    public void shareToRecentContacts(final Context context, ArrayList<CustomerRecentContact> targetRecents, String title, final String chatMsg, Map<String, String> ext, String localPath, String path) {
        // Same flow as shareToContacts, but the P2P or chat room choice comes from each recent
        // contact's type.
        for (final CustomerRecentContact recent : targetRecents) {
            shareToRecentByType(context, recent, title, ext, localPath, path);
            if (!TextUtils.isEmpty(chatMsg))
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareToRecentByType(context, recent, chatMsg, null, null, null);
                    }
                }, 500);
        }
    }

    // 判断是否高于21级
    public boolean isHighLevel() {
        boolean isHigh = false;
        try {
            // Example: level "22" gives true and "21" gives false; a non-numeric level, or any
            // exception while reading it, gives false.
            if (Integer.parseInt(UserSession.getCurrentCharacter().getLevel()) > 21) {
                isHigh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHigh;
    }




    private void shareToRecentByType(Context context, CustomerRecentContact recentContact, String title, Map<String, String> ext,
                                     String localPath, String path) {
        // WOWINFO is shared as P2P; guild, realm and region types go to a chat room; any other
        // type is skipped.
        if (recentContact.getType().equals(CustomEnum.WOWINFO)) {
            shareAfterLogin(context, recentContact, title, false, ext, localPath, path);
        } else if (recentContact.getType().equals(CustomEnum.WOWGUILD) || recentContact.getType().equals(CustomEnum.WOWREALM) || recentContact.getType().equals(CustomEnum.WOWREGION)) {
            shareAfterLogin(context, recentContact, title, true, ext, localPath, path);
        }
    }

    private void shareAfterLogin(final Context context, final CustomerRecentContact contact, final String text, final boolean isChatroom,
                                 final Map<String, String> ext, final String localPath, final String path) {
        // When not logged in, the share waits for the login callback; a callback message without
        // "success" drops the share and only shows a wait toast.
        if (LoginClass.getInstance().getLoginStatus() != StatusCode.LOGINED) {
            LoginHelper.getInstance().loginIfNeeded(context, new CustomerLoginStatusListener() {
                @Override
                public void onRequestLogin(String msg) {
                    if (msg.contains("success")) {
                        shareToRecentContact(context, contact, text, isChatroom, ext, localPath, path);
                    } else {
                        Toast.makeText(context, "登录中请稍后", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            SessionState.setSaveAmsgFlag(true);
            shareToRecentContact(context, contact, text, isChatroom, ext, localPath, path);
        }
    }

    private void shareContactAfterLogin(final Context context, final Contact contact, final String title, final Map<String, String> ext,
                                        final String localPath, final String path) {
        // Same login gate as shareAfterLogin, but for address-book contacts.
        if (LoginClass.getInstance().getLoginStatus() != StatusCode.LOGINED) {
            LoginHelper.getInstance().loginIfNeeded(context, new CustomerLoginStatusListener() {
                @Override
                public void onRequestLogin(String msg) {
                    if (msg.contains("success")) {
                        shareToContact(context, contact, title, ext, localPath, path);
                    } else {
                        Toast.makeText(context, "登录中请稍后", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            SessionState.setSaveAmsgFlag(true);
            shareToContact(context, contact, title, ext, localPath, path);
        }
    }


    /**
     * Builds the remote extension bean and its map form, and saves sent messages to the local
     * database.
     */
    private RecentMsgDataHelper extensionBuilder = new RecentMsgDataHelper();

    private void shareToRecentContact(final Context context, final CustomerRecentContact contact, final String title, boolean isChatroom, final Map<String, String> ext,
                                      final String localPath, final String path) {
        // Proceeds with a non-blank title, an extension, or both image paths; otherwise it shows
        // only the error toast.
        if (!TextUtil.isBlank(title) || ext != null || (localPath != null && path != null)) {
            final RemoteExtensionBeen bean = extensionBuilder.getRemoteExtends(UserSession.getCurrentCharacter(), contact, isChatroom);
            // The caller's ext, when given, replaces the bean's extension before any map is built
            // from it.
            if (ext != null) {
                bean.setExtension(ext);
            }
            if (isChatroom) {
                // Text is sent whenever title is non-null; a null title, as in an image-only
                // share, skips it.
                if (title != null) {
                    sendChatRoomTextMessage(context, contact.getUid(), title, extensionBuilder.getHashmapRemoteExtends(bean));
                }
                // The image is posted 500 ms later so it follows the text; the delayed task
                // rechecks both paths and does nothing if either is null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (localPath != null && path != null) {
                            sendChatRoomImageMessage(context, contact.getUid(), localPath, path, false, false, extensionBuilder.getHashmapRemoteExtends(bean));
                        }
                    }
                }, 500);
            } else {
                if (title != null) {
                    sendTextMessage(context, contact.getUid(), SessionTypeEnum.P2P, title, extensionBuilder.getHashmapRemoteExtends(bean));
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (localPath != null && path != null) {
                            // P2P images are sent with isOrig true, while chat room images are
                            // sent with isOrig false.
                            sendImageMessage(context, contact.getUid(), SessionTypeEnum.P2P, localPath, path, true, false, extensionBuilder.getHashmapRemoteExtends(bean));
                        }
                    }
                }, 500);
            }
            // Shown as soon as the sends are scheduled, before the delayed image goes out.
            ToastUtil.showToast(context, "已分享");
        } else {
            ToastUtil.showToast(context, "分享有误");
        }
    }



    private void shareToContact(final Context context, final Contact contact, final String title, final Map<String, String> ext,
                                final String localPath, final String path) {


        if (!TextUtil.isBlank(title) || ext != null || (localPath != null && path != null)) {
            // Contacts are always P2P, so the bean is built with the chat room flag false.
            final RemoteExtensionBeen bean = extensionBuilder.getRemoteExtends(UserSession.getCurrentCharacter(), contact, false, null);
            if (ext != null) {
                bean.setExtension(ext);
            }
            if (title != null) {
                sendTextMessage(context, contact.getUid(), SessionTypeEnum.P2P, title, extensionBuilder.getHashmapRemoteExtends(bean));

            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (localPath != null && path != null) {
                        sendImageMessage(context, contact.getUid(), SessionTypeEnum.P2P, localPath, path, true, false, extensionBuilder.getHashmapRemoteExtends(bean));
                    }
                }
            }, 500);

        } else {
            ToastUtil.showToast(context, "分享有误");
        }

    }


    MsgConfigHelper messageCache = new MsgConfigHelper();

    /**
     * Order: build, attach the extension, mark success, disable roaming, send, set the flag, save
     * locally, toast, broadcast. The session type is the caller's, though every share path here
     * passes P2P.
     */
    protected void sendTextMessage(final Context context, final String sessionId, final SessionTypeEnum sessionTypeEnum, String text, Map<String, Object> remoteExtension) {
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionTypeEnum, text);
        message.setRemoteExtension(remoteExtension);
        message.setStatus(MsgStatusEnum.success);
        messageCache.setRoaming(message, false);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        SessionState.saveAmsgFlag = true;
        extensionBuilder.saveIMMsgToDB(context, message, 0);
        ToastUtil.showToast(context, "已分享");
        Intent intent = new Intent(sendAction);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    private void sendChatRoomTextMessage(final Context context, String sessionId, String text, Map<String, Object> remoteExtension) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(sessionId, text);
        message.setRemoteExtension(remoteExtension);
        message.setStatus(MsgStatusEnum.success);
        // Unlike sendTextMessage, the chat room text is saved locally before it is sent.
        extensionBuilder.saveIMMsgToDB(context, message, 0);
        // Stores this message's uuid under the room id in SessionState.sessionUuidMap; only the
        // chat room text path does this.
        SessionState.sessionUuidMap.put(sessionId, message.getUuid());
        messageCache.setRoaming(message, false);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, true);
        SessionState.saveAmsgFlag = true;
        Intent intent = new Intent(sendAction);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }


    public void sendImageMessage(final Context context, String sessionId, SessionTypeEnum sessionType, String localPath, String path, boolean isOrig, boolean isGif, Map<String, Object> remoteExtension) {
        File imgFile = new File(localPath);
        // The file name becomes the image's display name, and localPath must name the image file
        // to send.
        IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, imgFile, imgFile.getName());
        // Keeps any existing local extension and adds the thumbnail and original paths under
        // localTumbPath and localPath.
        Map<String, Object> localExt = message.getLocalExtension();
        if (localExt == null) {
            localExt = new HashMap<String, Object>();
        }
        localExt.put("localTumbPath", path);
        localExt.put("localPath", localPath);
        message.setLocalExtension(localExt);
        // A null remote extension becomes a new empty map; a non-null map is changed in place.
        if (remoteExtension == null) {
            remoteExtension = new HashMap<String, Object>();
        }
        // Each flag is added or removed to match the arguments, so a reused map carries no stale
        // value; e.g. isOrig true with isGif false leaves isOrig=hd and no isGif key.
        if (isOrig) {
            remoteExtension.put("isOrig", "hd");
        } else {
            if (remoteExtension.containsKey("isOrig")) {
                remoteExtension.remove("isOrig");
            }
        }
        if (isGif) {
            remoteExtension.put("isGif", "gif");
        } else if (remoteExtension.containsKey("isGif")) {
            remoteExtension.remove("isGif");
        }
        message.setStatus(MsgStatusEnum.success);
        message.setRemoteExtension(remoteExtension);
        extensionBuilder.saveIMMsgToDB(context, message, 0);
        messageCache.setRoaming(message, false);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        SessionState.saveAmsgFlag = true;
        Intent intent = new Intent(sendAction);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /**
     * Chat room counterpart of sendImageMessage with the same extension rules; it sends through
     * ChatRoomService and needs no session type.
     */
    public void sendChatRoomImageMessage(final Context context, String sessionId, String localPath, String path, boolean isOrig, boolean isGif, Map<String, Object> remoteExtension) {
        File imgFile = new File(localPath);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomImageMessage(sessionId, imgFile, imgFile.getName());
        Map<String, Object> localExt = message.getLocalExtension();
        if (localExt == null) {
            localExt = new HashMap<String, Object>();
        }
        localExt.put("localTumbPath", path);
        localExt.put("localPath", localPath);
        message.setStatus(MsgStatusEnum.success);
        message.setLocalExtension(localExt);
        if (remoteExtension == null) {
            remoteExtension = new HashMap<String, Object>();
        }
        if (isOrig) {
            remoteExtension.put("isOrig", "hd");
        } else if (remoteExtension.containsKey("isOrig")) {
            remoteExtension.remove("isOrig");
        }
        if (isGif) {
            remoteExtension.put("isGif", "gif");
        } else if (remoteExtension.containsKey("isGif")) {
            remoteExtension.remove("isGif");
        }
        message.setRemoteExtension(remoteExtension);
        extensionBuilder.saveIMMsgToDB(context, message, 0);
        messageCache.setRoaming(message, false);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, true);
        SessionState.saveAmsgFlag = true;
        Intent intent = new Intent(sendAction);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /**
     * Single-entry map under key nga; passed as ext to the share methods, it replaces the bean's
     * extension.
     */
    public static Map createNgaExtension(String raid) {
        Map map = new HashMap<String, String>();
        map.put("nga", raid);
        return map;
    }

    /**
     * Same as createNgaExtension, but keyed raidDetailForIM.
     */
    public static Map createRaidExtension(String raid) {
        Map map = new HashMap<String, String>();
        map.put("raidDetailForIM", raid);
        return map;
    }
}
