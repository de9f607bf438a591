/*
 * Serializable bean that Gson fills from the resource JSON in DataResourceManager.loadData, which
 * stores it in MeetingStoneDataConfig.resource. The lists of game reference data (classes, races,
 * sides, ranks, statistics, levels) are public and also have getters and setters. The lookups in
 * DataResourceManager read them through the getters. Gson matches JSON keys to these field names,
 * so renaming a field stops it from being filled.
 */
package com.netease.meetingstoneapp.dataResource.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class dataResource implements Serializable {
	/**
	 * loadData compares versions as plain strings with compareTo, so "1.10" sorts below "1.9" and
	 * would not count as newer.
	 */
	public String version;
	public int code;

	public ArrayList<tags> tags;
	public ArrayList<roleclasses> roleclasses;
	public ArrayList<genders> genders;
	public ArrayList<statistics> statistics;
 	/**
 	 * Entries use Integer.MIN_VALUE as min or Integer.MAX_VALUE as max to mark an open-ended
 	 * range, which getItemLevelRange renders as "<max" or ">min".
 	 */
 	public ArrayList<itemLevels> itemLevels;


    public ArrayList<ranks> ranks;
    public ArrayList<characterLevels> characterLevels;
    public ArrayList<abilities> abilities;
    public ArrayList<pkitems> pkitems;
    /**
     * Each race carries a side string that getSideIdForRace matches against a side's field, not
     * against its id.
     */
    public ArrayList<races> races;
    /**
     * Any of these lists is null when the JSON omits its key, which is why most lookups check for
     * null before scanning.
     */
    public ArrayList<sides> sides;

    public ArrayList<itemLevels> getItemLevels() {
        return itemLevels;
    }

    public void setItemLevels(ArrayList<itemLevels> itemLevels) {
        this.itemLevels = itemLevels;
    }

    public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

    public ArrayList<tags> getTags() {
        return tags;
    }

    public void setTags(ArrayList<tags> tags) {
        this.tags = tags;
    }

	public ArrayList<roleclasses> getRoleclasses() {
		return roleclasses;
	}

	public void setRoleclasses(ArrayList<roleclasses> roleclasses) {
		this.roleclasses = roleclasses;
	}

	public ArrayList<genders> getGenders() {
		return genders;
	}

	public void setGenders(ArrayList<genders> genders) {
		this.genders = genders;
	}

	public ArrayList<statistics> getStatistics() {
		return statistics;
	}

	public void setStatistics(ArrayList<statistics> statistics) {
		this.statistics = statistics;
	}

    public ArrayList<ranks> getRanks() {
        return ranks;
    }

    public void setRanks(ArrayList<ranks> ranks) {
        this.ranks = ranks;
    }

    public ArrayList<characterLevels> getCharacterLevels() {
        return characterLevels;
    }

    public void setCharacterLevels(ArrayList<characterLevels> characterLevels) {
        this.characterLevels = characterLevels;
    }

    public ArrayList<abilities> getAbilities() {
        return abilities;
    }

    public void setAbilities(ArrayList<abilities> abilities) {
        this.abilities = abilities;
    }

    public ArrayList<pkitems> getPkitems() {
        return pkitems;
    }

    public void setPkitems(ArrayList<pkitems> pkitems) {
        this.pkitems = pkitems;
    }

    public ArrayList<races> getRaces() {
        return races;
    }

    public void setRaces(ArrayList<races> races) {
        this.races = races;
    }

    public ArrayList<sides> getSides() {
        return sides;
    }

    public void setSides(ArrayList<sides> sides) {
        this.sides = sides;
    }
}
