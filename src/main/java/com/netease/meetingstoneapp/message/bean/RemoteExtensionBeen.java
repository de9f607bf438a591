/*
 * A serializable holder of plain fields: each setter stores its argument as given and each getter
 * returns it, with no checks or defaults, so any field never set reads as null. The from fields
 * and the to fields mirror each other, with id, realm, name, icon and side for each end of the
 * message.
 */
package com.netease.meetingstoneapp.message.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The sender and receiver data a chat message carries in its remote extension.
 */
public class RemoteExtensionBeen implements Serializable {
    private String app;
    private String fromId;
    private String fromRealm;
    private String fromName;
    private String fromIcon;
    private String fromSide;
    private String toId;
    private String toRealm;
    private String toName;
    private String toIcon;
    private String toSide;
    /**
     * setExtension keeps the map it is given rather than a copy, so later changes to that map show
     * here. Java serialization of this bean succeeds only if the map held here is itself
     * serializable.
     */
    private Map<String, String> extension;
    public void setApp(String app) { this.app = app; }
    public String getFromId() { return fromId; }
    public void setFromId(String fromId) { this.fromId = fromId; }
    public String getFromRealm() { return fromRealm; }
    public void setFromRealm(String fromRealm) { this.fromRealm = fromRealm; }
    public String getFromName() { return fromName; }
    public void setFromName(String fromName) { this.fromName = fromName; }
    public String getFromIcon() { return fromIcon; }
    public void setFromIcon(String fromIcon) { this.fromIcon = fromIcon; }
    public String getFromSide() { return fromSide; }
    public void setFromSide(String fromSide) { this.fromSide = fromSide; }
    public String getToId() { return toId; }
    public void setToId(String toId) { this.toId = toId; }
    public String getToRealm() { return toRealm; }
    public void setToRealm(String toRealm) { this.toRealm = toRealm; }
    public String getToName() { return toName; }
    public void setToName(String toName) { this.toName = toName; }
    public String getToIcon() { return toIcon; }
    public void setToIcon(String toIcon) { this.toIcon = toIcon; }
    public String getToSide() { return toSide; }
    public void setToSide(String toSide) { this.toSide = toSide; }
    public Map<String, String> getExtension() { return extension; }
    public void setExtension(Map<String, String> extension) { this.extension = extension; }
}
