/*
 * Callbacks from switchCharacterAt: onSwitchStart before fetching a different character,
 * onSameCharacter when the chosen one is already current.
 */
package com.netease.meetingstoneapp.user.listener;

public interface CharacterSwitchListener {
    void onSwitchStart();

    void onSameCharacter();
}
