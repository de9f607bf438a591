/*
 * Keeps six independent string sets of filter choices and persists them to preferences. Each add,
 * remove or clear changes the matching in-memory set and then commits the whole set under its key.
 * Getters read back from preferences rather than from the fields. An instance's fields hold stored
 * values only as of its construction. A later write through it stores its own field set under that
 * key, replacing whatever is stored there.
 */
package com.netease.meetingstoneapp.moreactivities.filter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps filter choices in the "filter_activities" preferences, one string-set key per kind:
 * "type", "types", "diff", "people", "map", "loots". Every write stores the whole in-memory set.
 * That set is filled from the stored values when each instance is created.
 */
public class ActivityFilterStore {

    /**
     * One editor is created in the constructor and reused for every write. Each put is followed by
     * commit, which writes synchronously.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private Set<String> difficulties = new HashSet<String>();
    private Set<String> people = new HashSet<String>();
    private Set<String> maps = new HashSet<String>();
    private Set<String> types = new HashSet<String>();
    private Set<String> typeGroups = new HashSet<String>();
    private Set<String> loots = new HashSet<String>();

    /**
     * Each set is copied from its stored key, or from an empty set when the key is absent. This
     * means a first run starts with six empty sets.
     */
    public ActivityFilterStore(Context context) {
        prefs = context.getSharedPreferences("filter_activities", Context.MODE_PRIVATE);
        types.addAll(prefs.getStringSet("type", new HashSet<String>()));
        typeGroups.addAll(prefs.getStringSet("types", new HashSet<String>()));
        difficulties.addAll(prefs.getStringSet("diff", new HashSet<String>()));
        people.addAll(prefs.getStringSet("people", new HashSet<String>()));
        maps.addAll(prefs.getStringSet("map", new HashSet<String>()));
        loots.addAll(prefs.getStringSet("loots", new HashSet<String>()));

        editor = prefs.edit();
    }

    /**
     * Adding a value already in the set leaves it unchanged, but the set is still committed.
     */
    public void addType(String value) {
        types.add(value);
        editor.putStringSet("type", types);
        editor.commit();
    }

    /**
     * Removing a value that is not present changes nothing, and the set is still committed.
     */
    public void removeType(String value) {
        types.remove(value);
        editor.putStringSet("type", types);
        editor.commit();
    }

    public void clearType() {
        types.clear();
        editor.putStringSet("type", types);
        editor.commit();
    }

    /**
     * This returns the stored set for the key, or the in-memory `types` set when the key has never
     * been written. For example, on a fresh store before any add, it returns the empty field set
     * itself.
     */
    public Set<String> getTypes() {
        return prefs.getStringSet("type", types);
    }

    public void addTypeGroup(String value) {
        typeGroups.add(value);
        editor.putStringSet("types", typeGroups);
        editor.commit();
    }

    public void removeTypeGroup(String value) {
        typeGroups.remove(value);
        editor.putStringSet("types", typeGroups);
        editor.commit();
    }

    public void clearTypeGroups() {
        typeGroups.clear();
        editor.putStringSet("types", typeGroups);
        editor.commit();
    }

    public Set<String> getTypeGroups() {
        return prefs.getStringSet("types", typeGroups);
    }


    public void addDifficulty(String value) {
        difficulties.add(value);
        editor.putStringSet("diff", difficulties);
        editor.commit();
    }

    public void removeDifficulty(String value) {
        difficulties.remove(value);
        editor.putStringSet("diff", difficulties);
        editor.commit();
    }

    public Set<String> getDifficulties() {
        return prefs.getStringSet("diff", difficulties);
    }

    public void addPerson(String value) {
        people.add(value);
        editor.putStringSet("people", people);
        editor.commit();
    }

    public void removePerson(String value) {
        people.remove(value);
        editor.putStringSet("people", people);
        editor.commit();
    }

    public Set<String> getPeople() {
        return prefs.getStringSet("people", people);
    }

    public void addMap(String value) {
        maps.add(value);
        editor.putStringSet("map", maps);
        editor.commit();
    }

    public void removeMap(String value) {
        maps.remove(value);
        editor.putStringSet("map", maps);
        editor.commit();
    }

    public Set<String> getMaps() {
        return prefs.getStringSet("map", maps);
    }


    public void addLoot(String value) {
        loots.add(value);
        editor.putStringSet("loots", loots);
        editor.commit();
    }

    public void removeLoot(String value) {
        loots.remove(value);
        editor.putStringSet("loots", loots);
        editor.commit();
    }

    public Set<String> getLoots() {
        return prefs.getStringSet("loots", loots);
    }

    /**
     * All six fields are emptied first, then each key is committed as an empty set one at a time,
     * so after this call every getter reads an empty set.
     */
    public void clearAll() {
        types.clear();
        typeGroups.clear();
        difficulties.clear();
        people.clear();
        maps.clear();
        loots.clear();
        editor.putStringSet("type", types);
        editor.commit();
        editor.putStringSet("types", typeGroups);
        editor.commit();
        editor.putStringSet("people", people);
        editor.commit();
        editor.putStringSet("diff", difficulties);
        editor.commit();
        editor.putStringSet("map", maps);
        editor.commit();
        editor.putStringSet("loots", loots);
        editor.commit();
    }
}
