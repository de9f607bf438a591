/*
 * Holds one report as a serializable bean: the reporter id, the reported person's id, cid and btg
 * values, the report text in a content field and a total-content field, two type strings, attached
 * images as a single string, a time value and a ReportFrom object. Each of the twelve fields has a
 * plain getter and setter with no checks, so any field may be null.
 */
package com.netease.meetingstoneapp.report.bean;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes reportFrom, so it succeeds only while that field
 * is null or holds a Serializable object; otherwise writeObject throws NotSerializableException.
 */
public class ReportBean implements Serializable {

    public String reportContent;
    public ReportFrom reportFrom;
    /**
     * Unlike most fields, reportImages and reportWrite are private, so outside code reaches them
     * only through their accessors; the images go in and out as one string with no parsing here.
     */
    private String reportImages;
    /**
     * Primitive, so an unset time reads as 0 rather than null.
     */
    public long reportTime;
    private String reportWrite;
    public String reportTotalContent;
    public String reportType;
    public String reportedPersonCid;
    public String reportedPersonId;
    public String reportedPersonBtg;
    public String reporterId;
    /**
     * Kept separate from reportType; nothing here links or checks the two.
     */
    public String type;

    public String getReportContent() {
        return reportContent;
    }

    public ReportFrom getReportFrom() {
        return reportFrom;
    }

    public String getReportImages() {
        return reportImages;
    }

    public long getReportTime() {
        return reportTime;
    }

    public String getReportTotalContent() {
        return reportTotalContent;
    }

    public String getReportType() {
        return reportType;
    }

    public String getReportWrite() {
        return reportWrite;
    }

    public String getReportedPersonCid() {
        return reportedPersonCid;
    }

    public String getReportedPersonId() {
        return reportedPersonId;
    }

    public String getReporterId() {
        return reporterId;
    }

    public String getReportedPersonBtg() {
        return reportedPersonBtg;
    }

    public String getType() {
        return type;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public void setReportFrom(ReportFrom reportFrom) {
        this.reportFrom = reportFrom;
    }

    public void setReportImages(String reportImages) {
        this.reportImages = reportImages;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public void setReportTotalContent(String reportTotalContent) {
        this.reportTotalContent = reportTotalContent;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setReportWrite(String reportWrite) {
        this.reportWrite = reportWrite;
    }

    public void setReportedPersonCid(String reportedPersonCid) {
        this.reportedPersonCid = reportedPersonCid;
    }

    public void setReportedPersonId(String reportedPersonId) {
        this.reportedPersonId = reportedPersonId;
    }

    public void setReporterId(String reporterId) {
        this.reporterId = reporterId;
    }

    public void setReportedPersonBtg(String reportedPersonBtg) {
        this.reportedPersonBtg = reportedPersonBtg;
    }

    public void setType(String type) {
        this.type = type;
    }
}
