/*
 * Loads the game reference data into the static MeetingStoneDataConfig.resource and answers
 * lookups against it. loadData takes JSON from the network fetch, then the cached preference, then
 * the built-in config JSON, parses it with Gson, records the faction side ids, and caches the raw
 * JSON when its version string is newer. Each lookup scans one list in order and compares ids as
 * strings. The first match wins, and a null input, null resource, null list or no match gives ""
 * (or -1 or null). loadData must succeed before getRoleClasses, getItemLevels, getSides and
 * getSideIdForRace, which read resource without checking it.
 */
package com.netease.meetingstoneapp.dataResource.role;

import android.graphics.Color;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.dataResource.MeetingStoneDataConfig;
import com.netease.meetingstoneapp.dataResource.bean.RaceColor;
import com.netease.meetingstoneapp.dataResource.bean.abilities;
import com.netease.meetingstoneapp.dataResource.bean.characterLevels;
import com.netease.meetingstoneapp.dataResource.bean.dataResource;
import com.netease.meetingstoneapp.dataResource.bean.itemLevels;
import com.netease.meetingstoneapp.dataResource.bean.pkitems;
import com.netease.meetingstoneapp.dataResource.bean.races;
import com.netease.meetingstoneapp.dataResource.bean.ranks;
import com.netease.meetingstoneapp.dataResource.bean.roleclasses;
import com.netease.meetingstoneapp.dataResource.bean.sides;
import com.netease.meetingstoneapp.dataResource.bean.statistics;
import com.netease.meetingstoneapp.user.manager.CharacterApi;

import java.util.List;

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.TextUtil;

public class DataResourceManager {
    CharacterApi  userCache = new CharacterApi();
    /**
     * PrefsUtil keys for the cached version string and the cached raw JSON; loadData reads and
     * writes both.
     */
    public String versionKey = "resouceVersion";
    public String dataKey = "dataresouce";


    // Stores the ids of the horde, alliance and neutral sides by their names
    public void applySideIds() {
        // A null sides list, or a null name reaching the switch, throws; the exception is
        // swallowed, so ids set on earlier passes stay as they were. A later side with the same
        // name overwrites an earlier one.
        try {
            for (sides info : MeetingStoneDataConfig.resource.getSides()) {
                switch (info.getName()){
                    case "联盟":
                        MeetingStoneDataConfig.selectedRank = info.getId();
                        break;
                    case "部落":
                        MeetingStoneDataConfig.selectedTab = info.getId();
                        break;
                    case "中立":
                        MeetingStoneDataConfig.selectedSide = info.getId();
                        break;
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Any exception while reading or parsing is caught and printed, so resource keeps its previous
     * value when parsing fails.
     */
    public void loadData() {
        try {

            String rawsource = CharacterApi.fetchResource();
            // A null network result falls back to the JSON cached by an earlier successful load.
            if (rawsource == null)
                rawsource = PrefsUtil.getString(dataKey);
            // Falls back to the built-in resource JSON
            if (rawsource == null || rawsource.equals("-1")|| rawsource.indexOf("{") != 0){
                // The text must start with '{' at index 0, so leading whitespace or the string
                // "-1" also sends it to the built-in JSON.
                MeetingStoneDataConfig config = new MeetingStoneDataConfig();
                rawsource = config.rawJson;
            }

            // fromJson runs before the assignment, so malformed JSON throws and the assignment
            // never happens.
            MeetingStoneDataConfig.resource = new Gson()
                    .fromJson(rawsource,
                            dataResource.class);
            // Runs before the version check, so the side ids are set even when nothing is cached.
            applySideIds();
            // Only a strictly greater version overwrites the cache, so reloading the same version
            // writes nothing. The built-in JSON is cached too when its version is newer.
            if (MeetingStoneDataConfig.resource.getVersion().compareTo(PrefsUtil.getString(versionKey)) > 0) {
                PrefsUtil.putString(dataKey, rawsource);
                PrefsUtil.putString(versionKey, MeetingStoneDataConfig.resource
                        .getVersion());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepending "" turns the int id into text, so id 7 matches "7" but not "07".
     */
    public String getRoleClassName(String classId) {
        if (classId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getRoleclasses() != null) {
            for (roleclasses info : MeetingStoneDataConfig.resource
                    .getRoleclasses()) {
                if (("" + info.getId()).equals(classId)) {
                    return info.getName();
                }
            }
        }
        return "";
    }


    /**
     * Reverse lookup by exact name; -1 means not found. Prepending "" keeps a null name from
     * throwing.
     */
    public int getRoleClassId(String name) {
        if (name != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getRoleclasses() != null) {
            for (roleclasses info : MeetingStoneDataConfig.resource
                    .getRoleclasses()) {
                if (("" + info.getName()).equals(name)) {
                    return info.getId();
                }
            }
        }
        return -1;
    }

    public String getAbilityName(String abilityId) {
        if (abilityId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getAbilities() != null) {
            for (abilities info : MeetingStoneDataConfig.resource
                    .getAbilities()) {
                if (("" + info.getId()).equals(abilityId)) {
                    return info.getName();
                }
            }
        }
        return "";
    }

    public String getPkItemName(String itemid) {
        if (itemid != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getPkitems() != null) {
            for (pkitems info : MeetingStoneDataConfig.resource
                    .getPkitems()) {
                if (("" + info.getId()).equals(itemid)) {
                    return info.getName();
                }
            }
        }
        return "";
    }

    public String getAbilityIconUrl(String abilityId) {
        if (abilityId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getAbilities() != null) {
            for (abilities info : MeetingStoneDataConfig.resource
                    .getAbilities()) {

                if (("" + info.getId()).equals(abilityId)) {
                    return info.getIconUrl();
                }
            }
        }
        return "";
    }

    /**
     * Statistic ids are already strings and are compared without conversion.
     */
    public String getStatisticName(String statisticId) {
        if (statisticId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getStatistics() != null) {
            for (statistics info : MeetingStoneDataConfig.resource
                    .getStatistics()) {
                if (info.getId().equals(statisticId)) {
                    return info.getName();
                }
            }
        }
        return "";
    }

    public String getStatisticDescription(String statisticId) {
        if (statisticId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getStatistics() != null) {
            for (statistics info : MeetingStoneDataConfig.resource
                    .getStatistics()) {
                if (info.getId().equals(statisticId)) {
                    return info.getDescription();
                }
            }
        }
        return "";
    }

    /**
     * Returns the statistic entry itself, or null when nothing matches.
     */
    public statistics getStatistic(String statisticId) {
        if (statisticId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getStatistics() != null) {
            for (statistics info : MeetingStoneDataConfig.resource
                    .getStatistics()) {
                if (info.getId().equals(statisticId)) {
                    return info;
                }
            }
        }
        return null;
    }

    public String getRankFrameUrl(String rankId) {
        if (rankId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getRanks() != null) {
            for (ranks info : MeetingStoneDataConfig.resource.getRanks()) {
                if (("" + info.getId()).equals(rankId)) {
                    return info.getFrameUrl();
                }
            }
        }
        return "";
    }

    public String getRankName(String rankId) {
        if (rankId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getRanks() != null) {
            for (ranks info : MeetingStoneDataConfig.resource.getRanks()) {
                if (("" + info.getId()).equals(rankId)) {
                    return info.getName();
                }
            }
        }
        return "";
    }

    public String getRaceName(String raceId) {
        if (raceId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getRaces() != null) {
            for (races info : MeetingStoneDataConfig.resource.getRaces()) {
                if (("" + info.getId()).equals(raceId)) {
                    return info.getName();
                }
            }
        }
        return "";
    }

    /**
     * Rejects blank names through TextUtil.isBlank and returns the matching id as text.
     */
    public String getRaceId(String raceName) {
        if (!TextUtil.isBlank(raceName) && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getRaces() != null) {
            for (races info : MeetingStoneDataConfig.resource.getRaces()) {
                if (info.getName().equals(raceName)) {
                    return "" + info.getId();
                }
            }
        }
        return "";
    }

    /**
     * Returns the race's side string, the value getSideIdForRace compares against each side's
     * field.
     */
    public String getRaceSide(String raceId) {
        if (raceId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getRaces() != null) {
            for (races info : MeetingStoneDataConfig.resource.getRaces()) {
                if (("" + info.getId()).equals(raceId)) {
                    return info.getSide();
                }
            }
        }
        return "";
    }

    /**
     * getRaceSide is called again for every side scanned. If no side's field equals the race's
     * side string, the result is -1.
     */
    public int getSideIdForRace(String raceId) {
        if (raceId != null) {
            for (sides info : MeetingStoneDataConfig.resource.getSides()) {
                if (getRaceSide(raceId).equals(info.getField())) {
                    return info.getId();
                }
            }
        }
        return -1;
    }
    /**
     * Starts from black. An unknown id uses the "0" entry. If initRaceColor has not run, get("0")
     * returns null, unboxing it throws, the catch swallows it, and black is returned.
     */
    public int getRaceColor(String id) {
        int color = Color.BLACK;
        try {
            if (RaceColor.racecolor.containsKey(id)) {
                color = RaceColor.racecolor.get(id);
            } else {
                color = RaceColor.racecolor.get("0");
            }
        } catch (Exception e) {
        }
        return color;
    }

    public String getRankIconUrl(String rankId) {
        if (rankId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getRanks() != null) {
            for (ranks info : MeetingStoneDataConfig.resource.getRanks()) {
                if (("" + info.getId()).equals(rankId)) {
                    return info.getIconUrl();
                }
            }
        }

        return "";
    }

    /**
     * Hands back the parsed list itself, so changes made by a caller show up in later lookups.
     */
    public List<roleclasses> getRoleClasses() {
        return MeetingStoneDataConfig.resource.getRoleclasses();
    }

    /**
     * Equal bounds give one number: min 10 and max 10 give "10". Otherwise max comes first: min 10
     * and max 20 give "20-10".
     */
    public String getCharacterLevelRange(String levelId) {
        if (levelId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getCharacterLevels() != null) {
            for (characterLevels info : MeetingStoneDataConfig.resource.getCharacterLevels()) {
                if (("" + info.getId()).equals(levelId)) {

                    return (info.getMax() == info.getMin()) ? String.valueOf(info.getMax()) : info.getMax() + "-" + info.getMin() ;
                }
            }
        }

        return "";
    }

    /**
     * Unlike getRoleClasses, this checks resource and the list and returns null when either is
     * missing.
     */
    public List<characterLevels> getCharacterLevels() {
        if (MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getCharacterLevels() != null) {
            return MeetingStoneDataConfig.resource.getCharacterLevels();
        }
        return null;
    }
    /**
     * The min sentinel is checked first: min Integer.MIN_VALUE with max 600 gives "<600", and min
     * 600 with max Integer.MAX_VALUE gives ">600". Any other pair gives "max-min".
     */
    public String getItemLevelRange(String itemId) {
        if (itemId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getItemLevels() != null) {
            for (itemLevels info : MeetingStoneDataConfig.resource.getItemLevels()) {
                if (("" + info.getId()).equals(itemId)) {
                    return  (info.getMin() == Integer.MIN_VALUE) ? "<"+info.getMax() : ((info.getMax() == Integer.MAX_VALUE ) ? ">"+info.getMin() : info.getMax() + "-" + info.getMin());
                }
            }
        }
        return "";
    }

    public List<itemLevels> getItemLevels() {
        return MeetingStoneDataConfig.resource.getItemLevels();
    }

    public List<sides> getSides() {
        return MeetingStoneDataConfig.resource.getSides();
    }



    /**
     * String.valueOf gives the same text as the "" concatenation used in the other lookups.
     */
    public String getSideName(String sideId) {
        if (sideId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getSides() != null) {
            for (sides info : MeetingStoneDataConfig.resource.getSides()) {
                if (String.valueOf(info.getId()).equals(sideId)) {
                    return info.getName();
                }
            }
        }
        return "";
    }


    /**
     * Returns the class's roles string as stored in the JSON, or "" when the class is not found.
     */
    public String getRoleClassRoles(String classId) {
        if (classId != null && MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getRoleclasses() != null) {
            for (roleclasses info : MeetingStoneDataConfig.resource
                    .getRoleclasses()) {
                if (String.valueOf(info.getId()).equals(classId)) {
                    return info.getRoles();

                }
            }
        }
        return "";
    }


    /**
     * The int key is turned into a string to match the string ids. The first statistic with that
     * id decides, and the result is true only when its pattern equals "text".
     */
    public boolean isTextStatistic(int key) {
        if (MeetingStoneDataConfig.resource != null
                && MeetingStoneDataConfig.resource.getStatistics() != null) {
            for (statistics statistic : MeetingStoneDataConfig.resource.getStatistics()) {
                if (statistic.getId().equals(String.valueOf(key))) {
                    return statistic.getPattern().equals("text");
                }
            }
        }
        return false;
    }
}
