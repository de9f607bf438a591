/*
 * Tells where a report started; profile gets its own type label.
 */
package com.netease.meetingstoneapp.report.bean;

public enum ReportFrom {
    chatroom,
    p2p,
    profile,
}
