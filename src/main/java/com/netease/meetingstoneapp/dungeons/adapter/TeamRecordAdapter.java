/*
 * Lists team dungeon records, each row showing the cleared level, the finish time and up to five
 * member slots. createView inflates or reuses a row, stores its views in the viewHolder field,
 * then calls bindRecord, which reads that field. The two calls must therefore run in that order
 * for the same row. bindRecord walks slots 0 to 4: it passes each filled slot's role and name
 * views to the shared DungeonSlotBinder with a click listener, and passes each empty slot with
 * null. A tap records a tracking event and opens the member's profile through UserInfoNavigator.
 */
package com.netease.meetingstoneapp.dungeons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.DungeonSlotBinder;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.SuperCharacter;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.Record;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.nim.util.TimeFormatter;

public class TeamRecordAdapter extends NeBaseAdapter<Record> {
    /**
     * Holder of the row currently being bound. It is overwritten on each createView call and read
     * by bindRecord right after.
     */
    private TeamRecordViewHolder viewHolder;
    /**
     * One binder serves every row, and the click listeners also call its toContact when tapped.
     */
    private DungeonSlotBinder teamBinder = new DungeonSlotBinder();
    /**
     * Set from outside and handed back unchanged by the getter.
     */
    private View.OnClickListener clickListener;

    public TeamRecordAdapter(List<Record> dataSet, Context context) {
        super(dataSet, context);

    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A null convertView means a fresh row, so it is inflated and all slot views are looked up
        // once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.teammatexml_small, parent, false);
            viewHolder = new TeamRecordViewHolder();
            viewHolder.finishTime = (TextView) convertView.findViewById(R.id.finishtime);
            viewHolder.finishLevel = (TextView) convertView.findViewById(R.id.finsihlevel);
            viewHolder.firstPic = (ImageView) convertView.findViewById(R.id.fteammatePic);
            viewHolder.firstRole = (ImageView) convertView.findViewById(R.id.frolePic);
            viewHolder.firstName = (TextView) convertView.findViewById(R.id.fmateName);
            viewHolder.secondPic = (ImageView) convertView.findViewById(R.id.steammatePic);
            viewHolder.secondRole = (ImageView) convertView.findViewById(R.id.srolePic);
            viewHolder.secondName = (TextView) convertView.findViewById(R.id.smateName);
            viewHolder.thirdPic = (ImageView) convertView.findViewById(R.id.tteammatePic);
            viewHolder.thirdRole = (ImageView) convertView.findViewById(R.id.trolePic);
            viewHolder.thirdName = (TextView) convertView.findViewById(R.id.tmateName);
            viewHolder.fourthPic = (ImageView) convertView.findViewById(R.id.foteammatePic);
            viewHolder.fourthRole = (ImageView) convertView.findViewById(R.id.forolePic);
            viewHolder.fourthName = (TextView) convertView.findViewById(R.id.fomateName);
            viewHolder.fifthPic = (ImageView) convertView.findViewById(R.id.fiteammatePic);
            viewHolder.fifthRole = (ImageView) convertView.findViewById(R.id.firolePic);
            viewHolder.fifthName = (TextView) convertView.findViewById(R.id.fimateName);
            convertView.setTag(viewHolder);
        } else {
            // The holder stored at inflation is taken back from the tag and becomes the one
            // bindRecord fills.
            viewHolder = (TeamRecordViewHolder) convertView.getTag();
        }
        // There is no bounds check here, so position must be a valid index into data.
        bindRecord(position);

        return convertView;
    }

    private void bindRecord(final int position) {
        // Level and time come from the record at position, and the time goes through
        // TimeFormatter.formatTime.
        viewHolder.finishLevel.setText("通关层数："+ data.get(position).getLevel());
        viewHolder.finishTime.setText("通关时间："+ TimeFormatter.formatTime(data.get(position).getTime()));

        // Five fixed slots, each mapped by the switch to its own role and name views. For a record
        // with three characters, slots 0 to 2 get the record and a listener, and slots 3 and 4 get
        // a null record and a null listener.
        for (int i = 0; i < 5; i++) {
            switch (i) {
                case 0:
                    // A slot is filled only when the record has more than i characters.
                    if (data.get(position).getCharacters().size() > i) {
                        teamBinder.bindSuperRecordSlot(i, data.get(position), viewHolder.firstRole, viewHolder.firstName, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventTracker.trackEvent("队伍成员头像");
                                // The record is read again from data at tap time, and character 0
                                // must be a SuperCharacter for this cast. Its inner character is
                                // turned into a contact before the profile opens.
                                UserInfoNavigator.getInstance(context).openUserInfo(teamBinder.toContact(((SuperCharacter) data.get(position).getCharacters().get(0)).getCharacter()),false,false);
                            }
                        }, false);
                    } else {
                        // A null record and listener tell the binder that this slot has no member.
                        teamBinder.bindSuperRecordSlot(i, null, viewHolder.firstRole, viewHolder.firstName, null, false);
                    }
                    break;
                case 1:
                    if (data.get(position).getCharacters().size() > i) {
                        teamBinder.bindSuperRecordSlot(i, data.get(position), viewHolder.secondRole, viewHolder.secondName, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventTracker.trackEvent("队伍成员头像");
                                // Works like slot 0 but reads character 1, which must also be a
                                // SuperCharacter.
                                UserInfoNavigator.getInstance(context).openUserInfo(teamBinder.toContact(((SuperCharacter) data.get(position).getCharacters().get(1)).getCharacter()),false,false);
                            }
                        }, false);
                    } else {
                        teamBinder.bindSuperRecordSlot(i, null, viewHolder.secondRole, viewHolder.secondName, null, false);
                    }
                    break;
                case 2:
                    if (data.get(position).getCharacters().size() > i) {
                        teamBinder.bindSuperRecordSlot(i, data.get(position), viewHolder.thirdRole, viewHolder.thirdName, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventTracker.trackEvent("队伍成员头像");
                                UserInfoNavigator.getInstance(context).openUserInfo(teamBinder.toContact(((SuperCharacter) data.get(position).getCharacters().get(2)).getCharacter()),false,false);
                            }
                        }, false);
                    } else {
                        teamBinder.bindSuperRecordSlot(i, null, viewHolder.thirdRole, viewHolder.thirdName, null, false);
                    }
                    break;
                case 3:
                    if (data.get(position).getCharacters().size() > i) {
                        teamBinder.bindSuperRecordSlot(i, data.get(position), viewHolder.fourthRole, viewHolder.fourthName, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventTracker.trackEvent("队伍成员头像");
                                UserInfoNavigator.getInstance(context).openUserInfo(teamBinder.toContact(((SuperCharacter) data.get(position).getCharacters().get(3)).getCharacter()),false,false);
                            }
                        }, false);
                    } else {
                        teamBinder.bindSuperRecordSlot(i, null, viewHolder.fourthRole, viewHolder.fourthName, null, false);
                    }
                    break;
                case 4:
                    if (data.get(position).getCharacters().size() > i) {
                        teamBinder.bindSuperRecordSlot(i, data.get(position), viewHolder.fifthRole, viewHolder.fifthName, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventTracker.trackEvent("队伍成员头像");
                                UserInfoNavigator.getInstance(context).openUserInfo(teamBinder.toContact(((SuperCharacter) data.get(position).getCharacters().get(4)).getCharacter()),false,false);
                            }
                        }, false);
                    } else {
                        teamBinder.bindSuperRecordSlot(i, null, viewHolder.fifthRole, viewHolder.fifthName, null, false);
                    }
                    break;
            }
        }
    }

    /**
     * Caches every view of a row, while bindRecord hands the binder only the Role and Name views
     * of each slot plus the two text lines.
     */
    class TeamRecordViewHolder {
        ImageView firstPic;
        ImageView firstRole;
        TextView firstName;
        ImageView secondPic;
        ImageView secondRole;
        TextView secondName;
        ImageView thirdPic;
        ImageView thirdRole;
        TextView thirdName;
        ImageView fourthPic;
        ImageView fourthRole;
        TextView fourthName;
        ImageView fifthPic;
        ImageView fifthRole;
        TextView fifthName;
        TextView finishTime;
        TextView finishLevel;
    }
}
