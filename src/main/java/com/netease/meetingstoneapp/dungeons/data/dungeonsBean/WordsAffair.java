/*
 * Gson target for DungeonsDataSource.loadAffair: a list of Words under "affix" and a "url" string.
 * With no initializer, affix is null when the key is absent.
 */
package com.netease.meetingstoneapp.dungeons.data.dungeonsBean;

import java.io.Serializable;
import java.util.ArrayList;

public class WordsAffair implements Serializable{

    private ArrayList<Words> affix;
    private String url;


    public ArrayList<Words> getAffix() {
        return affix;
    }

    public void setAffix(ArrayList<Words> affix) {
        this.affix = affix;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
