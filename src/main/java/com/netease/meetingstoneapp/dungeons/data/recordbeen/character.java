package com.netease.meetingstoneapp.dungeons.data.recordbeen;

import com.netease.meetingstoneapp.user.been.UserCharacterBean;

/**
 * A teammate in a dungeon record: the same character fields as the user's own characters.
 */
public class character extends UserCharacterBean {
}
