/*
 * Binds blocked users to list rows and turns each row's remove button into a Handler message.
 * createView inflates and tags a ViewHolder only for new rows and reuses it for recycled views,
 * fills in the name and avatar, and posts ONCLICKREMOVE with the row's uid when remove is tapped.
 * Both the handler and the message code come from setters and must be set before any remove button
 * is pressed.
 */
package netease.ssapp.frame.personalcenter.blockedlist.blockListviewDataHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.ssapp.personalcenter.R;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.user.ui.helper.HeadimgHelper;

/**
 * 列表显示类
 */
public class BlockListviewAdapter extends NeBaseAdapter<UserInformation> {

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private Handler handler;

    public void setONCLICKREMOVE(int ONCLICKREMOVE) {
        this.ONCLICKREMOVE = ONCLICKREMOVE;
    }

    private int ONCLICKREMOVE;

    public BlockListviewAdapter(List<UserInformation> list, Context context) {
        super(list, context);
    }

    /**
     * Shared across calls and overwritten for each row, so it holds only the row most recently
     * bound.
     */
    private ViewHolder viewHolder;

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.block_listview_content, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.block_name_textview);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.block_imageview);
            viewHolder.block_delete_button = (TextView) convertView.findViewById(R.id.block_delete_button);
            convertView.setTag(viewHolder);
        }
        // Reading the tag back covers both fresh and recycled rows.
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.text.setText(data.get(position).getBtg());
        // The icon string must parse as an int, otherwise NumberFormatException is thrown while
        // binding.
        HeadimgHelper.getInstance().setHeadImg(context,viewHolder.image, Integer.parseInt(data.get(position).getIcon()), data.get(position).getUid(), false, null);
        viewHolder.block_delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click looks up the uid by the position captured when the row was bound, so
                // it reads the data list as it is at click time.
                Message msg = handler.obtainMessage(ONCLICKREMOVE, data.get(position).getUid());
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView image;
        TextView block_delete_button;
    }

}
