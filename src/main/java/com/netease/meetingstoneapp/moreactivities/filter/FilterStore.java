/*
 * Keeps six sets of filter values in memory and mirrors each set to a same-named key in the
 * private preferences file filter_activities. The constructor loads all six sets. Each add, remove
 * or clear changes one in-memory set and then writes that whole set back with a synchronous
 * commit. The getters read from preferences and use the in-memory set only when a key is absent.
 */
package com.netease.meetingstoneapp.moreactivities.filter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FilterStore {
    /**
     * Each set field pairs with a preference key of the same name, for example loots with "loots";
     * writes always go through the field and then to that key.
     */
    private Set<String> type = new HashSet<String>();
    private Set<String> types = new HashSet<String>();
    private Set<String> diff = new HashSet<String>();
    private Set<String> people = new HashSet<String>();
    private Set<String> map = new HashSet<String>();
    private Set<String> loots = new HashSet<String>();
    
    private SharedPreferences sp;
    /**
     * One editor is reused for every write, and each put is committed right away.
     */
    private SharedPreferences.Editor editor;

    public FilterStore(Context context) {
        sp = context.getSharedPreferences("filter_activities",
                Context.MODE_PRIVATE);
        editor = sp.edit();
        // Copies each stored set into the field's own HashSet, which later add and remove calls
        // change; a missing key yields an empty set.
        type.addAll(sp.getStringSet("type", new HashSet<String>()));
        types.addAll(sp.getStringSet("types", new HashSet<String>()));
        diff.addAll(sp.getStringSet("diff", new HashSet<String>()));
        people.addAll(sp.getStringSet("people", new HashSet<String>()));
        map.addAll(sp.getStringSet("map", new HashSet<String>()));
        loots.addAll(sp.getStringSet("loots", new HashSet<String>()));
    }

    public Set<String> getDiff() {
        // Returns what preferences hold for the key; the in-memory set is returned only when the
        // key has never been written, for example before the first add.
        return sp.getStringSet("diff", diff);
    }

    public Set<String> getLoots() {
        return sp.getStringSet("loots", loots);
    }

    public Set<String> getMap() {
        return sp.getStringSet("map", map);
    }

    public Set<String> getPeople() {
        return sp.getStringSet("people", people);
    }

    public Set<String> getType() {
        return sp.getStringSet("type", type);
    }

    public Set<String> getTypes() {
        return sp.getStringSet("types", types);
    }

    /**
     * Adding a value that is already present leaves the set unchanged but still rewrites and
     * commits the key.
     */
    public void addDiff(String diff) {
        this.diff.add(diff);
        editor.putStringSet("diff", this.diff);
        editor.commit();
    }

    public void addLoot(String loot) {
        this.loots.add(loot);
        editor.putStringSet("loots", this.loots);
        editor.commit();
    }

    public void addMap(String map) {
        this.map.add(map);
        editor.putStringSet("map", this.map);
        editor.commit();
    }

    public void addPeople(String people) {
        this.people.add(people);
        editor.putStringSet("people", this.people);
        editor.commit();
    }

    public void addType(String type) {
        this.type.add(type);
        editor.putStringSet("type", this.type);
        editor.commit();
    }

    public void addTypes(String types) {
        this.types.add(types);
        editor.putStringSet("types", this.types);
        editor.commit();
    }
    
    /**
     * Empties all six sets, then writes and commits each key separately, so clearing takes six
     * synchronous writes.
     */
    public void clearAll() {
        this.type.clear();
        this.types.clear();
        this.diff.clear();
        this.people.clear();
        this.map.clear();
        this.loots.clear();
        
        editor.putStringSet("type", this.type);
        editor.commit();
        editor.putStringSet("types", this.types);
        editor.commit();
        editor.putStringSet("people", this.people);
        editor.commit();
        editor.putStringSet("diff", this.diff);
        editor.commit();
        editor.putStringSet("map", this.map);
        editor.commit();
        editor.putStringSet("loots", this.loots);
        editor.commit();
    }

    /**
     * Clears only the "type" key; the other five sets stay as they are.
     */
    public void clearType() {
        this.type.clear();
        editor.putStringSet("type", this.type);
        editor.commit();
    }
    
    public void clearTypes() {
        this.types.clear();
        editor.putStringSet("types", this.types);
        editor.commit();
    }

    /**
     * Removing a value that is absent leaves the set unchanged but still commits it.
     */
    public void removeDiff(String diff) {
        this.diff.remove(diff);
        editor.putStringSet("diff", this.diff);
        editor.commit();
    }

    public void removeLoot(String loot) {
        this.loots.remove(loot);
        editor.putStringSet("loots", this.loots);
        editor.commit();
    }

    public void removeMap(String map) {
        this.map.remove(map);
        editor.putStringSet("map", this.map);
        editor.commit();
    }

    public void removePeople(String people) {
        this.people.remove(people);
        editor.putStringSet("people", this.people);
        editor.commit();
    }

    public void removeType(String type) {
        this.type.remove(type);
        editor.putStringSet("type", this.type);
        editor.commit();
    }

    public void removeTypes(String types) {
        this.types.remove(types);
        editor.putStringSet("types", this.types);
        editor.commit();
    }
}
