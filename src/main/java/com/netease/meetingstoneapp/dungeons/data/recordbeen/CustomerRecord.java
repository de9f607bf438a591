/*
 * Groups a list of Record entries with a separately held bestRecord and two strings, code and
 * guide. Nothing here derives bestRecord from the list or checks that it is one of the list's
 * entries, so callers set each one themselves.
 */
package com.netease.meetingstoneapp.dungeons.data.recordbeen;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerRecord implements Serializable {
    String code,guide;
    /**
     * Empty by default; getRecords hands out this same list, and setRecords replaces it by
     * reference.
     */
    ArrayList<Record> records = new ArrayList<Record>();
    Record bestRecord;

    public Record getBestRecord() {
        return bestRecord;
    }



    public String getCode() {
        return code;
    }

    public String getGuide() {
        return guide;
    }

    public ArrayList<Record> getRecords() {
        return records;
    }

    public void setBestRecord(Record bestRecord) {
        this.bestRecord = bestRecord;
    }



    public void setCode(String code) {
        this.code = code;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setRecords(ArrayList<Record> records) {
        this.records = records;
    }




}
