/*
 * Feeds a ListView from a list of LetterMessage. getView reuses recycled rows through a holder
 * kept in each row's tag, so findViewById runs only when a row is first inflated. Each bind writes
 * the message's fields and its abbreviated time into the row's text views. The avatar view is
 * looked up but never set.
 */
package netease.ssapp.frame.personalcenter.letter.dataHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ne.sh.utils.nim.util.TimeUtil;
import ne.ssapp.personalcenter.R;

import netease.ssapp.frame.personalcenter.letter.model.LetterMessage;

/**
 * Rows of the message board: who wrote, what, and when. The fields are read as
 * MsgBoardMsgDao.queryByUid fills them (the stored text in sender, the battle tag in subject, the
 * action in avatarUrl). data is swapped by the fragment, which then calls notifyDataSetChanged.
 */
public class MessageBoardAdapter extends BaseAdapter {

    /**
     * Public so the owner can swap the list in place. A null list is allowed: getCount then
     * reports 0, so the list never asks for rows.
     */
    public ArrayList<LetterMessage> data;
    private final Context context;

    public MessageBoardAdapter(Context context, ArrayList<LetterMessage> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public LetterMessage getItem(int position) {
        // Assumes the position is within data; the list only asks for positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a message when data is swapped
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false applies its layout params without attaching; the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_board_list_item, parent, false);
            holder = new ItemViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.msg_board_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.msg_board_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.msg_board_message);
            holder.actionView = (TextView) convertView.findViewById(R.id.msg_board_action);
            holder.timeView = (TextView) convertView.findViewById(R.id.msg_board_time);
            convertView.setTag(holder);
        } else {
            // The tag cast holds because this adapter has one row type, so every recycled view
            // comes from this same layout.
            holder = (ItemViewHolder) convertView.getTag();
        }
        LetterMessage message = data.get(position);
        holder.nameView.setText(message.getSubject());
        holder.messageView.setText(message.getSender());
        holder.actionView.setText(message.getAvatarUrl());
        // With abbreviate true, today shows as HH:mm, yesterday as 昨天, and older days as a date
        // with no time of day. The timestamp is read as epoch milliseconds.
        holder.timeView.setText(TimeUtil.getTimeShowString(message.getTimestamp(), true));
        return convertView;
    }
}
