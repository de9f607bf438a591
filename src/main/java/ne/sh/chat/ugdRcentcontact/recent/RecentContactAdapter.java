/*
 * Binds recent-contact beans to rows of a chat list. createView inflates or reuses a row and
 * stores its views in the shared holder field, then bindItem writes time, name, send status,
 * avatar and unread badge for that position. Because holder is reassigned on every createView
 * call, bindItem and setContentAndUnread must run right after it for the same row. Avatars go
 * through the Universal Image Loader with circular, RGB_565 options cached in memory and on disk,
 * built once in the constructor.
 */
package ne.sh.chat.ugdRcentcontact.recent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.app.R;
import ne.sh.chat.ugdRcentcontact.callback.RecentContactImageBinder;
import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;
import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.nim.util.TimeUtil;

/**
 * The three fixed notice ids get built-in titles and icons; every other row hands avatar loading
 * to the RecentContactImageBinder.
 */
public class RecentContactAdapter extends NeBaseAdapter<RecentContactBean_ugd>{

	/**
	 * Stays null until setListener is called; while it is null, ordinary rows get no avatar call
	 * and a recycled row keeps whatever image it showed before.
	 */
	private RecentContactImageBinder listener;
	/**
	 * Built once in the constructor and shared by every row and every fixed notice icon.
	 */
	private DisplayImageOptions imageOptions;
	
	public RecentContactAdapter(
			List<RecentContactBean_ugd> data, Context context) {
		super(data, context);
		
		imageOptions = createImageOptions();
	}
	
	public RecentContactImageBinder getListener() {
		return listener;
	}
	
	public void setListener(RecentContactImageBinder listener) {
		this.listener = listener;
	}
	
	private DisplayImageOptions createImageOptions() {
		return new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Holder of the row being bound right now; bindItem and setContentAndUnread read it instead of
	 * taking the row as a parameter.
	 */
	private ViewHolder holder;
	
	@Override
	public View createView(final int position, View contentView, final ViewGroup parent, final LayoutInflater inflater) {
		
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.menu_chat_news_listview_second_item, null);
							
			holder = new ViewHolder();
			holder.msgLayout = (RelativeLayout) contentView.findViewById(R.id.layout_chat_msg);
			holder.avatar = (ImageView) contentView.findViewById(R.id.iv_pic);
			holder.tagText = (TextView) contentView.findViewById(R.id.tv_btltag);
			holder.msgText = (TextView) contentView.findViewById(R.id.tv_msg);
			holder.timeText = (TextView) contentView.findViewById(R.id.tv_time);
			holder.notifyText = (TextView) contentView.findViewById(R.id.tv_notification);
			holder.sendFailedIcon = (ImageView) contentView.findViewById(R.id.iv_send_failed);
			holder.sendingIcon = (ImageView) contentView.findViewById(R.id.iv_sending);
			holder.avatarBorder = (ImageView) contentView.findViewById(R.id.iv_pic_border);
			
			// The tag keeps the holder so a recycled row skips the findViewById lookups.
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		// 加载数据
		bindItem(position);
		
		return contentView;
	}
	
	private void bindItem(int position) {
		//处理时间
		String time = TimeUtil.format(data.get(position).getTime(), true);
		holder.timeText.setText(time);
		
		//bind name
		holder.tagText.setText(data.get(position).getName());
		
		//bind send status icon
		switch (data.get(position).getMsgStatusEnum()) {
		// fail and sending each show exactly one of the two icons; every other status hides both,
		// which also clears icons left on a recycled row.
		case fail:
			holder.sendFailedIcon.setVisibility(View.VISIBLE);
			holder.sendingIcon.setVisibility(View.GONE);
			break;
		case sending:
			holder.sendFailedIcon.setVisibility(View.GONE);
			holder.sendingIcon.setVisibility(View.VISIBLE);
			break;
		default:
			//success
			holder.sendFailedIcon.setVisibility(View.GONE);
			holder.sendingIcon.setVisibility(View.GONE);
			break;
		}
		
		// A null contact id would throw at this String switch, so every bean needs one; the fixed
		// ids replace the name set above with a built-in title.
		switch (data.get(position).getContactId()) {
		case "hoself1":	//留言板通知
			holder.tagText.setText("留言板通知");
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_message, holder.avatar, imageOptions);
			break;
		case "hoself2":	//验证消息
			holder.tagText.setText("验证消息");
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_system, holder.avatar, imageOptions);
			break;
		case "hoself3":	//随身炉石精灵
			holder.tagText.setText("随身炉石精灵");
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_chat_ico_notice_genius, holder.avatar, imageOptions);
			break;
		default:
			// Ordinary contacts: the binder decides how to load the avatar from the bean.
			if (listener != null)
				listener.bindAvatar(holder.avatar, data.get(position));
			break;
		}
		
		setContentAndUnread(data.get(position).getContent(), 
        		data.get(position).getUnreadCount());
	}
	
	void setContentAndUnread(String content, int unreadCount) {
        holder.msgText.setText(content);
        // Counts of 0 or less hide the badge; 1 to 99 show the number on a fixed 18 dp background;
        // above 99 show "99+" on a wrap-content background, so 150 displays "99+". Both branches
        // reset width and height because a recycled row keeps the size the other branch set.
        if (unreadCount > 0) {
            holder.notifyText.setVisibility(View.VISIBLE);
            if (unreadCount > 99) {
                holder.notifyText.setText("99+");
				holder.notifyText.setBackgroundResource(R.drawable.chat_prompt2_pic);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.notifyText.getLayoutParams();
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				holder.notifyText.setLayoutParams(params);
            } else {
                holder.notifyText.setText("" + unreadCount);
				holder.notifyText.setBackgroundResource(R.drawable.chat_prompt_pic);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.notifyText.getLayoutParams();
				// The cast above needs the badge to sit inside a RelativeLayout; the 18 dp square
				// shrinks a row that earlier showed "99+".
				params.width = ScreenUtil.dpToPx(18.0F);
				params.height = ScreenUtil.dpToPx(18.0F);
				holder.notifyText.setLayoutParams(params);
			}
        } else {
            holder.notifyText.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Views looked up once per inflated row; msgLayout and avatarBorder are filled but not touched
	 * by the binding code.
	 */
	class ViewHolder {
		RelativeLayout msgLayout;
		ImageView avatar;
		TextView tagText;
		TextView msgText;
		TextView timeText;
		TextView notifyText;
		ImageView sendFailedIcon;
		ImageView sendingIcon;
		ImageView avatarBorder;
	}
	
}
