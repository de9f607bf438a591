/*
 * Holds the state of one chat screen and fills it from the Intent that opened it. openSession
 * reads a FromEnum and a serialized contact from the activity's Intent. The personal-center and
 * recent-list paths fill sessionId and sessionName, while the realm and chat-room paths fill
 * sessionKey and toName. Every path builds the remote extension through RecentMsgDataHelper, turns
 * it into the params map, and publishes a session id through the static
 * MsgConstants.setCurrentSessionId. The other methods are accessors and small MessageView
 * callbacks, and messageToContact turns a received IMMessage back into a Contact.
 */
package com.netease.meetingstoneapp.message.extras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.message.bean.RemoteExtensionBeen;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.message.view.MessageView;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class MessagePresenter implements MessageView {

    private Context context;
    private CustomerRecentContact recentContact;
    private Contact contact;
    /**
     * Set only by the personal-center and recent-list paths of openSession. getSessionId and
     * getCurrentSessionId read this same field, and both setters write it.
     */
    public String sessionId;
    public String title;
    /**
     * Counterpart of sessionId for the realm and chat-room paths, which set this field and leave
     * sessionId and sessionName untouched.
     */
    private String sessionKey;
    private String toName;
    /**
     * Builds the extensions and session ids for every path of openSession, so setHelper has to be
     * called before openSession to take effect there.
     */
    private RecentMsgDataHelper helper = new RecentMsgDataHelper();
    private String sessionName;
    private RemoteExtensionBeen extension;
    /**
     * Read from UserSession once, when the presenter is constructed; a later character change
     * reaches this presenter only through setCharacter.
     */
    private UserCharacterBean character = UserSession.getCurrentCharacter();
    /**
     * Map form of extension, built by helper.getHashmapRemoteExtends. The personal-center path
     * reads its fromId and toId keys right after setting it.
     */
    private Map params;


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Context getContext() {
        return context;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getCurrentSessionId() {
        return sessionId;
    }

    public void setCurrentSessionId(String currentSessionId) {
        sessionId = currentSessionId;
    }

    public RemoteExtensionBeen getExtension() {
        return extension;
    }

    public RecentMsgDataHelper getHelper() {
        return helper;
    }

    public void setExtension(RemoteExtensionBeen extension) {
        this.extension = extension;
    }

    public void setHelper(RecentMsgDataHelper helper) {
        this.helper = helper;
    }

    public UserCharacterBean getCharacter() {
        return character;
    }

    public void setCharacter(UserCharacterBean character) {
        this.character = character;
    }

    public CustomerRecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(CustomerRecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    @Override
    public void setSessionName(String name) {
        sessionName = name;
    }

    @Override
    public void showText(TextView title, String text) {
        title.setText(text);
    }

    @Override
    public void showError(Activity activity, String error) {
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * When the message has a remote extension, this fills ID, name, realm, thumbnail and side from
     * the fromId, fromName, fromRealm, fromIcon and fromSide keys. The uid always comes from the
     * sender account, so a message without an extension yields a Contact holding only its uid.
     */
    public Contact messageToContact(IMMessage message) {
        Contact contact = new Contact();
        if (message.getRemoteExtension() != null) {
            contact.setID(message.getRemoteExtension().get("fromId").toString());
            contact.setName(message.getRemoteExtension().get("fromName").toString());
            contact.setRealm(message.getRemoteExtension().get("fromRealm").toString());
            contact.setThumbnail(message.getRemoteExtension().get("fromIcon").toString());
            contact.setmSide(message.getRemoteExtension().get("fromSide").toString());
        }
        contact.setUid(message.getFromAccount());
        return contact;
    }

    @Override
    public void openSession(Activity activity) {
        if (null == activity) showError(activity, "打开聊天失败");
        // Both contact types are read from the same KW_CUSTOMERCONTACT key. The personal-center
        // and realm cases expect a Contact there, and the two recent-list cases expect a
        // CustomerRecentContact. A value of the other class fails the cast.
        switch (getFromType(activity.getIntent())) {
            case FROMPERSONALCENTER: {
                contact = getContactExtra(activity.getIntent());
                // A missing extra ends the screen at once, and the return skips the shared setup
                // below.
                if (contact == null) {
                    showError(activity, "FROMRECENTSESSIONLIST 获取contact失败");
                    activity.finish();
                    return;
                }
                setSessionId(getContactUid(contact));
                setExtension(buildExtension(character, contact, false, null));
                setSessionName(contact.getName());
                setParams(helper.getHashmapRemoteExtends(extension));
                // The session id is derived from both ends of the conversation, so params must
                // already hold fromId and toId at this point.
                MsgConstants.setCurrentSessionId(helper.getP2PMsgCusstomerId(params.get("fromId").toString(), params.get("toId").toString()));
                break;
            }
            case FROMRECENTSESSIONLIST: {
                recentContact = getRecentContactExtra(activity.getIntent());
                if (recentContact == null) {
                    showError(activity, "FROMPERSONALCENTER 获取customerRecentContact失败");
                    activity.finish();
                    return;
                }
                setSessionId(getRecentContactUid(recentContact));
                setExtension(buildRecentExtension(character, recentContact, false));
                setSessionName(recentContact.getName());
                setParams(helper.getHashmapRemoteExtends(extension));
                // Reuses the session id the recent-contact entry already stores instead of
                // deriving it from params.
                MsgConstants.setCurrentSessionId(recentContact.getCustomerSessionId());
                break;
            }
            case FROMREALM: {
                contact = getContactExtra(activity.getIntent());
                if (contact == null) {
                    showError(activity, "FROMRECENTSESSIONLIST 获取contact失败");
                    activity.finish();
                    return;
                }
                // Passes isRealm true and the contact uid as the session id, and stores the uid as
                // sessionKey rather than sessionId.
                setSessionKey(getContactUid(contact));
                setExtension(buildExtension(character, contact, true, getContactUid(contact)));
                // toName is taken from the extension built on the line above, so setExtension must
                // come first.
                setToName(getExtension().getToName());
                setParams(helper.getHashmapRemoteExtends(extension));
                // Publishes the raw contact uid, unlike the personal-center path, which combines
                // fromId and toId.
                MsgConstants.setCurrentSessionId(getContactUid(contact));
                break;
            }
            case FROMRECENTSESSIONLISTCHATROOM: {
                recentContact = getRecentContactExtra(activity.getIntent());
                if (recentContact == null) {
                    showError(activity, "FROMPERSONALCENTER 获取customerRecentContact失败");
                    activity.finish();
                    return;
                }
                setSessionKey(getRecentContactUid(recentContact));
                setExtension(buildRecentExtension(character, recentContact, true));
                setToName(recentContact.getName());
                // Comes before setParams here, and the order has no effect because neither call
                // reads what the other sets.
                MsgConstants.setCurrentSessionId(recentContact.getCustomerSessionId());
                setParams(helper.getHashmapRemoteExtends(extension));
                break;
            }
            default: {
                // Any other source type closes the screen without setting any state.
                activity.finish();
                break;
            }
        }
    }

    /**
     * Matches when the helper's custom session id for the message equals sessionId. A null
     * argument yields false before any comparison is made.
     */
    boolean isSameSession(String sessionId, IMMessage message) {
        if (sessionId == null || message == null) return false;
        return (helper.getCustomSessionId(message)).equals(sessionId);
    }


    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    
    private FromEnum getFromType(Intent intent) {
        return (FromEnum) intent.getSerializableExtra(MsgConstants.KW_FROMTYPE);
    }

    private Contact getContactExtra(Intent intent) {
        return (Contact) intent.getSerializableExtra(MsgConstants.KW_CUSTOMERCONTACT);
    }
    
    private CustomerRecentContact getRecentContactExtra(Intent intent) {
        return (CustomerRecentContact) intent.getSerializableExtra(MsgConstants.KW_CUSTOMERCONTACT);
    }

    private String getContactUid(Contact contact) {
        return contact.getUid();
    }

    private String getRecentContactUid(CustomerRecentContact recentContact) {
        return recentContact.getUid();
    }

    /**
     * Thin wrappers over the two getRemoteExtends overloads of helper. sessionId is null for the
     * personal-center call and the contact uid for the realm call.
     */
    private RemoteExtensionBeen buildExtension(UserCharacterBean user, Contact contact, boolean isRealm, String sessionId) {
        return helper.getRemoteExtends(user, contact, isRealm, sessionId);
    }

    private RemoteExtensionBeen buildRecentExtension(UserCharacterBean user, CustomerRecentContact customerRecentContact, boolean isRealm) {
        return helper.getRemoteExtends(user, customerRecentContact, isRealm);
    }
}
