/*
 * Loads the shared game reference data and answers lookups against it for the rest of the app.
 * getResouce fetches the JSON from the web helper, falls back to a saved copy and then to a
 * bundled default, and parses it into the static MeetingStoneDataConfig.resource. It then stores
 * the side ids and persists newer data. Every other method reads that shared resource, so
 * getResouce must have run before results mean anything. Most lookups compare ids as text and
 * return an empty string, or null or -1, when nothing matches.
 */
package com.netease.meetingstoneapp.dataResource.datahelper;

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
import com.netease.meetingstoneapp.user.webHelper.WebHelper;

import java.util.Iterator;
import java.util.List;

import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.Util_Save;

public class DataHelper {
	/**
	 * Source of the remote resource JSON used by getResouce.
	 */
	WebHelper webHelper = new WebHelper();
	/**
	 * Util_Save key under which the version of the last persisted resource is stored.
	 */
	public String resouceVersion="resouceVersion";
	/**
	 * Util_Save key under which the raw resource JSON is cached between runs.
	 */
	public String dataresouce="dataresouce";
	
	/**
	 * Copies the ids of three named sides into MeetingStoneDataConfig.selectedTab, selectedRank
	 * and selectedSide, matching each side by its exact name; sides with other names are ignored,
	 * and any exception is dropped silently, leaving earlier values in place.
	 */
	public void initSides(){
		try {
			for(sides s : MeetingStoneDataConfig.resource.getSides()){
				switch (s.getName()) {
				case "部落":
					MeetingStoneDataConfig.selectedTab = s.getId();
					break; 
				case "联盟":
					MeetingStoneDataConfig.selectedRank=s.getId();
					break;
				case "中立":
					MeetingStoneDataConfig.selectedSide=s.getId();
					break;
				default:
					break;
				}
			}
			
		}catch(Exception e){
			
		}
	
	}
	
	public void getResouce() {
		try {
			String rlt = webHelper.getResource();
			// fall back to the cached copy, then to the bundled default
			if(rlt == null){
				// The cached copy is read only when the web call returned null; a web reply of
				// "-1" skips the cache and goes straight to the bundled default below.
				rlt = Util_Save.getDate(dataresouce);
			}
			// Anything that is not a JSON object, meaning text whose first character is not "{",
			// is replaced by the bundled rawJson.
			if(rlt == null || rlt.equals("-1")|| rlt.indexOf("{")!=0 ){ 
				rlt = new MeetingStoneDataConfig().rawJson;
			}
			MeetingStoneDataConfig.resource = new Gson().fromJson(rlt,dataResource.class);
			// Must follow the parse, because initSides reads the sides from the resource that has
			// just been assigned.
			initSides();
			// Versions are compared as strings, so the order is lexicographic: "9" sorts after
			// "10". The JSON and its version are saved only when the loaded version sorts after
			// the stored one.
			if (MeetingStoneDataConfig.resource.getVersion().compareTo(Util_Save.getDate(resouceVersion)) > 0) {
				Util_Save.saveDate(dataresouce, rlt);
				Util_Save.saveDate(resouceVersion, MeetingStoneDataConfig.resource.getVersion());
			}
		} catch (Exception e) {
			// Failures are only logged, and MeetingStoneDataConfig.resource keeps whatever value
			// it had before.
			e.printStackTrace();
		}
	}

	public String getRoleclasstrans(String roleclassesid) {
		if (roleclassesid != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getRoleclasses() != null) {
			for (roleclasses role : MeetingStoneDataConfig.resource.getRoleclasses()) {
				// The numeric id is turned into text before comparing, so an id of 3 matches the
				// argument "3" but not "03". The same rule applies in the sibling lookups below.
				if ((role.getId() + "").equals(roleclassesid)) {
					return role.getName();
				}
			}
		}
		return "";
	}
	public String getAbilities(String abilitiesid) {
		if (abilitiesid != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getAbilities() != null) {
			for (abilities role : MeetingStoneDataConfig.resource.getAbilities()) {
				if ((role.getId() + "").equals(abilitiesid)) {
					return role.getName();
				}
			}
		}
		return "";
	}
	public String getPkItems(String items) {
		
		if (items != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getPkitems() != null) {
			for (pkitems item : MeetingStoneDataConfig.resource.getPkitems()) {
				if ((item.getId() + "").equals(items)) {
					return item.getName();
				}
			}
		}
		return "";
	}
	
	public String getAbilitiesIcon(String abilitiesid) {
		if (abilitiesid != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getAbilities() != null) {
			for (abilities role : MeetingStoneDataConfig.resource.getAbilities()) {
				if ((role.getId() + "").equals(abilitiesid)) {
					return role.getIconUrl();
				}
			}
		}
		return "";
	}
	public String getStatictics(String scores) {
		if (scores != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getStatistics() != null) {
			for (statistics role : MeetingStoneDataConfig.resource.getStatistics()) {
				// Statistic ids are compared directly with equals, with no conversion to text.
				if (role.getId().equals(scores)) {
					return role.getName();
				}
			}
		}
		return "";
	}
	public String getStaticticsTitle(String staticticsid) {
		if (staticticsid != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getStatistics() != null) {
			for (statistics role : MeetingStoneDataConfig.resource.getStatistics()) {
				if (role.getId().equals(staticticsid)) {
					return role.getDescription();
				}
			}
		}
		return "";
	}
	/**
	 * Unlike the string lookups, returns null on a miss, so callers must check for null before
	 * use.
	 */
	public statistics getRankContent(String ranks) {
		if (ranks != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getStatistics() != null) {
			for (statistics role : MeetingStoneDataConfig.resource.getStatistics()) {
				if (role.getId().equals(ranks)) {
					return role;
				}
			}
		}
		return null;
	}
	
	public String  getRankImageIcon(String ranks) {
		if (ranks != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getRanks() != null) {
			for (ranks role : MeetingStoneDataConfig.resource.getRanks()) {
				if ((role.getId()+"").equals(ranks)) {
					return role.getFrameUrl();
				}
			}
		}
		return "";
	}
	
	
	
	public String getRanks(String ranks) {
		if (ranks != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getRanks() != null) {
			for (ranks role : MeetingStoneDataConfig.resource.getRanks()) {
				if ((role.getId()+"").equals(ranks)) {
					return role.getName();
				}
			}
		}
		return "";
	}
	
	public String getRacetrans(String raceid) {
		if (raceid != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getRaces() != null) {
			for (races races : MeetingStoneDataConfig.resource.getRaces()) {
				if ((races.getId() + "").equals(raceid)) {
					return races.getName();
				}
			}
		}
		return "";
	}
	
	
	/**
	 * Reverse lookup: matches on the race name and returns its id as text. TextUtil.isEmpty also
	 * rejects an empty name, not just null.
	 */
	public String getRaceId(String raceid) {
		if (!TextUtil.isEmpty(raceid) && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getRaces() != null) {
			for (races races : MeetingStoneDataConfig.resource.getRaces()) {
				if ((races.getName()).equals(raceid)) {
					return races.getId() + "";
				}
			}
		}
		return "";
	}

	public String getSide(String raceid) {
		if (raceid != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getRaces() != null) {
			for (races races : MeetingStoneDataConfig.resource.getRaces()) {
				if ((races.getId() + "").equals(raceid)) {
					return races.getSide();
				}
			}
		}
		return "";
	}
	
	/**
	 * Resolves the race's side field through getSide, then returns the id of the side whose field
	 * equals it. When the race is unknown, getSide returns "", and that is compared against every
	 * side's field. Without a match the result is -1.
	 */
	public int getSideId(String raceid){
		int rlt = -1;
		if(raceid!=null){
			for (sides ss : MeetingStoneDataConfig.resource.getSides()) {
				if (getSide(raceid).equals(ss.getField())) {
					return ss.getId();
				}
			}
		}
		
		return rlt;
	} 
	
	public int getRaceColor(String raceid){
		// Races without their own entry in RaceColor.racecolor get the color stored under the key
		// "0".
		return RaceColor.racecolor.containsKey(raceid)?RaceColor.racecolor.get(raceid):RaceColor.racecolor.get("0");
	}
	public  String getRankIcon(String rankid) {
		if (rankid != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getRanks() != null) {
			for (ranks races : MeetingStoneDataConfig.resource.getRanks()) {
				if ((races.getId() + "").equals(rankid)) {
					return races.getIconUrl();
				}
			}
		}
		return "";
	}
	public List<roleclasses> getRoleClasses(){
		
		return MeetingStoneDataConfig.resource.getRoleclasses();
	}
	
	public String getCharacterLevels(String id) {
		if (id != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getCharacterLevels() != null) {
			for (characterLevels cl : MeetingStoneDataConfig.resource.getCharacterLevels()) {
				if ((cl.getId() + "").equals(id)) {
					// Shows a single number when max equals min, otherwise max first and then min:
					// max 60 and min 50 give "60-50".
					return cl.getMax()==cl.getMin()?String.valueOf(cl.getMax()):(cl.getMax()+"-"+cl.getMin());
				}
			}
		}
		return "";
	}
	public List<characterLevels> getCharacterLevels() {
		// Stays null when the resource or its level list is missing.
		List<characterLevels> cl = null;
		if (MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getCharacterLevels() != null) {
			cl = MeetingStoneDataConfig.resource.getCharacterLevels();
		}
		return cl;
	}
	
	public String getItemLevels(String id) {
		if (id != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getItemLevels() != null) {
			for (itemLevels cl : MeetingStoneDataConfig.resource.getItemLevels()) {
				if ((cl.getId() + "").equals(id)) {
					// Integer.MIN_VALUE as min marks an open lower end, and Integer.MAX_VALUE as
					// max marks an open upper end: min MIN_VALUE with max 200 gives "<200".
					// Otherwise the result is "max-min": min 100 with max 200 gives "200-100".
					return cl.getMin()==Integer.MIN_VALUE?"<"+cl.getMax():cl.getMax()==Integer.MAX_VALUE?">"+cl.getMin():cl.getMax()+"-"+cl.getMin();
				}
			}
		}
		return "";
	}
	public List<itemLevels> getItemLevels() {
		return MeetingStoneDataConfig.resource.getItemLevels();
	}
	public List<sides> getSides(){
		return MeetingStoneDataConfig.resource.getSides();
	}
	
	public String getSideName(String sides){
		if (sides != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getSides() != null) {
			for (sides ss : MeetingStoneDataConfig.resource.getSides()) {
				// Side ids are ints, so String.valueOf makes them comparable with the text
				// argument.
				if (String.valueOf(ss.getId()).equals(sides)) {
					return ss.getName();
				}
			}
		}
		return "";
	}

	public String getRoles(String roleclassesid) {
		if (roleclassesid != null && MeetingStoneDataConfig.resource != null
				&& MeetingStoneDataConfig.resource.getRoleclasses() != null) {
			for (roleclasses roleClass : MeetingStoneDataConfig.resource.getRoleclasses()) {
				if (String.valueOf(roleClass.getId()).equals(roleclassesid)) {
					return roleClass.getRoles();
				}
			}
		}
		return "";
	}

	/**
	 * Returns true only when the statistic whose id equals the number's decimal text has the
	 * pattern "text". An unknown id or an unloaded resource gives false.
	 */
	public boolean getNumber(int number) {
		if (MeetingStoneDataConfig.resource != null && MeetingStoneDataConfig.resource.getStatistics() != null) {
			for (statistics role : MeetingStoneDataConfig.resource.getStatistics()) {
				if (role.getId().equals(String.valueOf(number))) {
					if(role.getPattern().equals("text")){
						return true;
					}else{
						return false;
					}
				}
			}
		}
		return false;
	}
}
