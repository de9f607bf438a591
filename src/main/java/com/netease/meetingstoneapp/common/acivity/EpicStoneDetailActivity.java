/*
 * Abstract base screen holding a DungeonCharacter and a stone name; subclasses must implement
 * bindCharacter to receive the character.
 */
package com.netease.meetingstoneapp.common.acivity;

import com.netease.meetingstoneapp.bigsercet.bean.DungeonCharacter;

public abstract class EpicStoneDetailActivity extends WowActivity {

    public DungeonCharacter character;
    public String stoneName;

    public abstract void bindCharacter(DungeonCharacter character);

}
