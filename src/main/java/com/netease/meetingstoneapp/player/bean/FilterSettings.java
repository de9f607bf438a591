/*
 * Holds the same five filter groups as sets of strings, but persists them in the separate private
 * preferences file "filter". Values are loaded once at construction. Every put or remove updates
 * memory and then commits that key's full set at once. Reads go to preferences, using the current
 * in-memory set when the key is missing. clean empties both memory and the whole file.
 */
package com.netease.meetingstoneapp.player.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FilterSettings {
	private SharedPreferences sharedPreferences;
	/**
	 * A single editor shared by all writes in this object.
	 */
	private SharedPreferences.Editor editor;
	
	private Set<String> genders = new HashSet<String>();
	private Set<String> sides = new HashSet<String>();
	private Set<String> characterLevels = new HashSet<String>();
	private Set<String> itemLevels = new HashSet<String>();
	private  Set<String> roleclass=new HashSet<String>();
	/**
	 * Missing keys load as empty sets; stored values are added into fields this class owns rather
	 * than kept as the preferences' returned set.
	 */
	public FilterSettings( Context context) {

		sharedPreferences = context
				.getSharedPreferences("filter", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		genders.addAll(sharedPreferences.getStringSet("gender", new HashSet<String>()));
		sides.addAll(sharedPreferences.getStringSet("side", new HashSet<String>()));
		characterLevels.addAll(sharedPreferences.getStringSet("characterLevels", new HashSet<String>()));
		itemLevels.addAll(sharedPreferences.getStringSet("itemLevels", new HashSet<String>()));
		roleclass.addAll(sharedPreferences.getStringSet("roleclass", new HashSet<String>()));
	}
	
	public void putGender(String val){
		genders.add(val);
		editor.putStringSet("gender", genders);
		// The commit makes the write durable before the method returns.
		editor.commit();
	}
	
	
	public void removeGender(String val){
		genders.remove(val);
		editor.putStringSet("gender", genders);
		editor.commit();
	}
	
	public Set<String> getGenders(){
		// An absent key falls back to the genders held in memory.
		return sharedPreferences.getStringSet("gender", genders);
	}


	public void putSide(String val){
		sides.add(val);
		editor.putStringSet("side", sides);
		editor.commit();
	}
	
	
	public void removeSide(String val){
		sides.remove(val);
		editor.putStringSet("side", sides);
		editor.commit();
	}
	
	public Set<String> getSides(){
		return sharedPreferences.getStringSet("side", sides);
	}
	
	
	
	

	public void putCharactersLevel(String val){
		characterLevels.add(val);
		editor.putStringSet("characterLevels", characterLevels);
		editor.commit();
	}
	
	
	public void removeCharactersLevel(String val){
		characterLevels.remove(val);
		editor.putStringSet("characterLevels", characterLevels);
		editor.commit();
	}
	
	public Set<String> getCharactersLevels(){
		return sharedPreferences.getStringSet("characterLevels", characterLevels);
	}
	
	public void putItemLevels(String val){
		itemLevels.add(val);
		editor.putStringSet("itemLevels", itemLevels);
		editor.commit();
	}
	
	
	public void removeItemLevels(String val){
		itemLevels.remove(val);
		editor.putStringSet("itemLevels", itemLevels);
		editor.commit();
	}
	
	public Set<String> getItemLevels(){
		return sharedPreferences.getStringSet("itemLevels", itemLevels);
	}
	
	public void putRoleClass(String val){
		roleclass.add(val);
		editor.putStringSet("roleclass", roleclass);
		editor.commit();
	}

	
	public void removeroleclass(String val){
		roleclass.remove(val);
		editor.putStringSet("roleclass", roleclass);
		editor.commit();
	}
	
	public Set<String> getroleclass(){
		return sharedPreferences.getStringSet("roleclass", roleclass);
	}
	
	
	/**
	 * 
	 * 清除所有已保存的筛选条件
	 */
	public void clean() {
		genders.clear();
		sides.clear();
		characterLevels.clear();
		itemLevels.clear();
		roleclass.clear();
		// Clearing the editor drops every key in "filter", not only the five handled here.
		editor.clear();
		editor.commit();
	}
}
