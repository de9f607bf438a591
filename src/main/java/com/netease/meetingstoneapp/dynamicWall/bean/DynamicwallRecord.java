/*
 * Holds when a wall event happened, as a long, and the character who performed it; both are set
 * only through the setters.
 */
package com.netease.meetingstoneapp.dynamicWall.bean;

import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;

public class DynamicwallRecord {
	long time;
	character actor;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public character getActor() {
		return actor;
	}

	public void setActor(character actor) {
		this.actor = actor;
	}
	
}
